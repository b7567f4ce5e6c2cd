/*
 * Decides whether the device or app environment matches configured detection rules or generic
 * signs read from system files. A rule check resolves the rule's packages through PackageManager
 * and requires its listed process names in a ProcessSnapshot. It then requires the ids of the
 * matched app processes in the owner column of /proc/net/tcp or /proc/net/tcp6. Other checks scan
 * text files named by StringResources entries, compare telephony identifiers, or hash zip entries
 * with SHA-1 encoded by ByteCodec. The periodic process and hook scans keep their running worker
 * in a static field that each start call overwrites and the matching stop call clears.
 */
package com.sellero.mobilesec.litmus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThreatDetector {
	
	/**
	 * Instance rule data read by checkAll: each key is a hash string of an app's install path and
	 * each value is its package name.
	 */
	public Map packageNames = new HashMap();
	
	/**
	 * Process names that checkAll requires in the snapshot once every package in packageNames has
	 * matched.
	 */
	public List expectedProcesses = new ArrayList();
	
	/**
	 * Set by the periodic startProcessScan and cleared by stopProcessScan; null means no scan is
	 * recorded.
	 */
	private static ScanWorker ProcessScanner;
	
	/**
	 * Set by the periodic startHookScan and cleared by stopHookScan; null means no hook scan is
	 * recorded.
	 */
	private static HookScanner hookScanner;
	
	ThreatDetector() {}
	
	/**
	 * Walks the rules in list order and returns on the first hit: 1 for a type 0 rule matched
	 * against tcp6, 2 for a type 1 rule matched against tcp. It returns -1 for null rules, for no
	 * hit, or when only other types are present. The snapshot is loaded once, before the null
	 * check, and shared by every rule.
	 */
	public static int checkDetectionRules(Context context, List rules) {
		
		ProcessSnapshot processStatus = new ProcessSnapshot();
		List lst = processStatus.load();
		
		if (rules == null) {
			return -1;
		}
		
		for (Iterator iter = rules.iterator(); iter.hasNext();) {
			DetectionRule rule = (DetectionRule) iter.next();
			if (rule.type == 0)
			{
				if (matchRuleTcp6(context, rule, lst))
				{
					Logger.Logging(context, 6);
					return 1;
				}
			}
			else if (rule.type == 1)
			{
				if (matchRuleTcp(context, rule, lst))
				{
					Logger.Logging(context, 7);
					return 2;
				}
			}

       }
		
		return -1;
	}
	
	public static boolean startProcessScan(Context context, int period, Handler handler, List rules, ScanListener listener) {
		
		// The worker is stored in the static field before the rules are checked, so with null
		// rules the call returns false without configuring or starting it.
		ProcessScanner = new ScanWorker();
		
		if (rules == null) {
			return false;
		}
		
		ProcessScanner.configure(rules, listener);
		
		ProcessScanner.start(context, period, handler);
		
		return true;
	}
	
	public static boolean startHookScan(Context context, int period, Handler handler, HookConfig config) {
		
		hookScanner = new HookScanner();
		
		if(config == null) {
			return false;
		}
		
		hookScanner.configure(config);
		
		// The result comes from HookScanner.start rather than being fixed to true.
		return hookScanner.start(context, period, handler);
	}
	
	/**
	 * Builds a one-shot ScanWorker that is never stored, so stopProcessScan has no effect on it,
	 * and returns its report Bundle; null rules give null.
	 */
	public static Bundle collectReport(Context context, List rules, ScanListener listener) {
		
		ScanWorker processScanner = new ScanWorker();
		
		if (rules == null) {
			return null;
		}
		
		processScanner.configure(rules, listener);
		
		Bundle bundle = processScanner.buildReport(context);
		
		return bundle;
	}
	
	public static boolean stopProcessScan() {

		if (ProcessScanner == null) {
			return false;
		}

		// Stop before clearing the field so the running worker is still reachable; a second stop
		// call then returns false.
		ProcessScanner.stop();
		ProcessScanner = null;
		return true;
	}
	
	public static boolean stopHookScan() {
		
		if(hookScanner == null) {
			return false;
		}
		
		hookScanner.stop();
		hookScanner = null;
		
		return true;
	}
	
	/*
	 * Detect by matching zip entry digests against the given digest lists
	 */	
	public static Integer matchZipDigest(String destDir, HashMap entrylist) {
		
		// entrylist maps an entry name to a map from encoded SHA-1 digest to rule id. Any
		// exception, including a file that cannot be opened as a zip, ends the scan and returns
		// whatever ruleId holds.
		ZipFile zipFile = null;
		Integer ruleId = null;
		
	      try {
	    	  
	    	zipFile = new ZipFile(destDir);
	    	for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
	    		ZipEntry entry = (ZipEntry)entries.nextElement();
	    		HashMap digestlist = (HashMap)entrylist.get(entry.getName());
				
	    		if (digestlist != null) {
	    			String mdg = computeEntryDigest(zipFile, entry);
	    		
                	// An entry whose digest cannot be computed is skipped instead of ending the
                	// scan.
                	if (mdg == null) {
                	
	    				continue; 
                	}
                	
                	ruleId = (Integer)digestlist.get(mdg);
                	
	    			// ruleId is overwritten for every listed entry, so the loop stops on the first
	    			// non-null id to keep it.
	    			if(ruleId != null) {
	    				break;
	    			}
	    		}
	    	}			
	    	
	      } catch (Exception e) { 
	    		  
	      } finally {
	    	  try {
	    		  if (zipFile != null) {
	    			  zipFile.close();
	    		  }
	    	  } catch (IOException ex) { }
	      }
	      return ruleId;
	}
	
	/**
	 * destDir is used as a manifest entry name. For a section line equal to "Name: " plus that
	 * name, the next line must split on single spaces into exactly two parts with a first part of
	 * "sha1-digest:" in any case. For example, "SHA1-Digest: abc=" gives "abc=".
	 */
	private static String readManifestDigest(ZipFile jar, String destDir) {
		
		String digest = null;
		InputStream is = null;
		BufferedReader reader = null;
		
		  try {
			  final String digestAttr = "sha1-digest";
			  ZipEntry m = jar.getEntry("META-INF/MANIFEST.MF");
			  if (m != null) {
				  is = jar.getInputStream(m); 
				  reader = new BufferedReader(new InputStreamReader(is));
				  String line;
				  while ((line = reader.readLine()) != null) {
					  if (line.length() == 0) {
						  continue;
					  }
					  if (line.equals("Name: " + destDir)) {
						  line = reader.readLine();
					  if (line != null) {
						  String[] nv = line.split(" ");
					  if (nv != null && nv.length == 2 && nv[0].equalsIgnoreCase(digestAttr + ":")) {
						  digest = nv[1];
					  }
					  } 
					  // only the first section for the entry is read
					  break;
				  }
			 }
		  }

			 // With no usable manifest digest the entry's own bytes are hashed; a missing entry
			 // gives null from computeEntryDigest.
			 if (digest == null) {
				 ZipEntry entry = jar.getEntry(destDir);
				 digest = computeEntryDigest(jar, entry);
				
			 }	   
			 
	      } catch (Exception e) {  
	    	  
	      } finally {
	    	  
	    	  try {
					if (is != null) {is.close();}
					if (reader != null) {reader.close();}
	    		  } catch (IOException ex) {}
	      }   

	      return digest;
	}
	
	/**
	 * Hashes the whole entry with sha1Digest and encodes it with ByteCodec. A null entry or any
	 * exception while reading or encoding gives null.
	 */
	public static String computeEntryDigest(ZipFile jar, ZipEntry entry) {
		String digest = null;

		  if (entry != null) {
	      try {
	        	InputStream eis = jar.getInputStream(entry);
	        	byte[] data = sha1Digest(eis);
	        	digest = new String(ByteCodec.encode(data));
	    	  } catch (Exception ex) { } 
	      }
	      return digest;
	    }
	/*
	 * Reports whether the pid of a loaded process appears in the snapshot's pid index
	 */
	public static boolean hasMatchingProcess(Context context) {

		ProcessSnapshot processSnapshot = new ProcessSnapshot();
		processSnapshot.load();

		for (Iterator iterator = processSnapshot.entries.iterator(); iterator.hasNext();) {

			ProcessSnapshot.ProcessEntry processEntry = (ProcessSnapshot.ProcessEntry)iterator.next();
			// The pid index is turned into text and searched for the pid wrapped in pipes, so pid
			// 123 matches "|123|" but not "|1234|"; the first hit logs code 4 and returns true.
			if (processSnapshot.pidIndex.toString().contains("|" + Integer.toString(((ProcessSnapshot.ProcessEntry)processEntry).pid) + "|"))
			{
			   	Logger.Logging(context, 4);
				return true;
			}
		}
		
		return false;
	}

	
	public static boolean isCompromised() {
		// checkPropertyValues runs first, and its true result skips the line scan.
		return (checkPropertyValues() || hasSuspiciousLine());
	}
	
	/**
	 * Reads the file named by entry 94 and stops at the first line containing entry 93's text. A
	 * missing file gives false, and the reader is not closed on any path.
	 */
	public static boolean hasSuspiciousFileEntry() {

		boolean hazFile = false;
		BufferedReader reader = null;
	    FileReader file = null;

	    try {
	    	file = new FileReader(new File(StringResources.get(94)) );
	    	reader = new BufferedReader(file);
	    	String line;
	    	while ((line = reader.readLine()) != null) {
	    	    if (line.contains(StringResources.get(93))) {
	    	        hazFile = true;
	    	        break;
	    	    } 
	        } 
	    } catch (FileNotFoundException e) {
	    	
		} catch (IOException e1) {
		
			e1.printStackTrace();
		}
	    
		return hazFile;
	}
		
	/**
	 * Returns true only when the device id, subscriber id and operator name all equal stored
	 * entries 41, 42 and 43. The two id getters need the phone-state permission and throw
	 * SecurityException without it, which is not caught here.
	 */
	public static boolean checkTelephonyIdentity(Context context) {

		TelephonyManager manager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		  
		String deviceId = manager.getDeviceId();
	    String subscriberId = manager.getSubscriberId();
	    String operatorName = manager.getNetworkOperatorName();
	    
	    // Any null identifier returns false before comparing, so a device without those values
	    // never matches.
	    if (deviceId == null || subscriberId == null) {
		  return false;
	    }
	    
	    if (operatorName == null) {
		  return false;
	    }
	    
	    if (deviceId.equals(StringResources.get(41)) && 
	        subscriberId.equals(StringResources.get(42)) && 
	        operatorName.equals(StringResources.get(43)))
	    {
	    	Logger.Logging(context, 3);
	    	
	    	return true;
	    }
	    
	    return false;
	}
	

	/**
	 * Returns false at the first failing stage. First, every package value in rule.packages must
	 * resolve, and its processName is collected. Next, the snapshot entries whose process name is
	 * in rule.processNames must number exactly processNames.size(). Last, the name of every
	 * snapshot entry running an app process must appear among the ids read from tcp6.
	 */
	private static boolean matchRuleTcp6(Context context,DetectionRule rule, List Processes)
	{
		ArrayList appProcesses = new ArrayList();		
		boolean matchApp = true;
		List ConnectProcessIds = new ArrayList();
		PackageManager pm = context.getPackageManager(); 

		// check if the application processes are running
		for (Iterator iter = rule.packages.keySet().iterator(); iter.hasNext();) {

			String packageName = (String) rule.packages.get(iter.next());

			ApplicationInfo pInfo;
			try {
				pInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				if (pInfo != null) appProcesses.add(pInfo.processName);
				else {
					matchApp = false;
					break;
				}
			} catch (PackageManager.NameNotFoundException e) {
				matchApp = false;
				break;
			}

		}

		if (!matchApp) return false;

		// check loaded processes
		int processHit = 0;
		for (Iterator iter = Processes.iterator(); iter.hasNext();) {

			ProcessSnapshot.ProcessEntry entryInHand = (ProcessSnapshot.ProcessEntry)iter.next();

			if (entryInHand.processName == null) continue;

		    for (Iterator iterInner = appProcesses.iterator(); iterInner.hasNext();) {
		    	// When no app process is running, this list stays empty and the last stage passes
		    	// without reading any match.
		    	if (iterInner.next().equals(entryInHand.processName)) ConnectProcessIds.add(entryInHand.name);
		    }

			// also match process names
			if (rule.processNames.contains(entryInHand.processName)) {
                processHit++;
			}
		}

		// Entries are counted, not distinct names: with one listed name and two snapshot entries
		// carrying it, 2 != 1 and the rule fails.
		if (processHit != rule.processNames.size()) return false;

		List TcpPorts = readTcp6Ports();
		
		for (Iterator iter = ConnectProcessIds.iterator(); iter.hasNext();) {
			String tcpConnectProcessId =(String) iter.next();
	    	// Compared as strings, so the stored name must equal the captured column's text
	    	// exactly.
	    	if (!TcpPorts.contains(tcpConnectProcessId)) return false;
		}
		
		return true;
	}
	
	/**
	 * Runs the same three stages as matchRuleTcp6, but the last stage checks against
	 * /proc/net/tcp.
	 */
	private static boolean matchRuleTcp(Context context, DetectionRule rule, List Processes)
	{
		ArrayList appProcesses = new ArrayList();		
		boolean matchApp = true;
		List ConnectProcessIds = new ArrayList();
		PackageManager pm = context.getPackageManager(); 

		// check if the application processes are running
		for (Iterator iter = rule.packages.keySet().iterator(); iter.hasNext();) {

			String packageName = (String) rule.packages.get(iter.next());

			ApplicationInfo pInfo;
			try {
				pInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				if (pInfo != null) appProcesses.add(pInfo.processName);
				else {
					matchApp = false;
					break;
				}
			} catch (PackageManager.NameNotFoundException e) {
				matchApp = false;
				break;
			}

		}

		if (!matchApp) return false;

		// check loaded processes
		int processHit = 0;
		for (Iterator iter = Processes.iterator(); iter.hasNext();) {

			ProcessSnapshot.ProcessEntry entryInHand = (ProcessSnapshot.ProcessEntry)iter.next();

			if (entryInHand.processName == null) continue;

		    for (Iterator iterInner = appProcesses.iterator(); iterInner.hasNext();) {
		    	if (iterInner.next().equals(entryInHand.processName)) 
		    	{
		    		ConnectProcessIds.add(entryInHand.name);
		    	}
		    }

			// also match process names
			if (rule.processNames.contains(entryInHand.processName)) {
                processHit++;
			}
		}

		
		if (processHit != rule.processNames.size()) return false;

		List TcpPorts = readTcpPorts();
		
		for (Iterator iter = ConnectProcessIds.iterator(); iter.hasNext();) {
			String tcpConnectProcessId =(String) iter.next();
	    	
	    	if (!TcpPorts.contains(tcpConnectProcessId)) 
			{		
	    		return false;
	    	}		
		}
		
		return true;
	}
	
	/**
	 * Each element of rules is read as a ThreatDetector whose instance fields hold one rule. It
	 * returns true for the first rule whose packages all match by path hash and whose expected
	 * processes are all in a fresh snapshot. Otherwise it falls back to isCompromised, and null
	 * rules go straight to that fallback.
	 */
	public static boolean checkAll(Context context, List rules) {
		
		PackageManager pm = context.getPackageManager();  
		
		// No detection rules passed - run only the generic checks
		if (rules == null) {
			if (isCompromised()) {
				Logger.Logging(context, 5);
				return true;
			}
			return false;
		}
		
	    for(Iterator iter = rules.iterator(); iter.hasNext();) {
			ThreatDetector rule = (ThreatDetector) iter.next();
			boolean pkgMatch = true;
			
			for (Iterator pkgIter = rule.packageNames.keySet().iterator(); pkgIter.hasNext();) {
				String path = (String) pkgIter.next();
				String packageName = (String) rule.packageNames.get(path);
				
				ApplicationInfo pInfo;
				try {
					pInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
					// The key must equal StringResources.hashOf(sourceDir) ignoring case. Any
					// package installed at a path with another hash fails the whole rule.
					if ((pInfo == null) || !path.equalsIgnoreCase(StringResources.hashOf(pInfo.sourceDir))) {
						pkgMatch = false;
						break;
					}
				} catch (PackageManager.NameNotFoundException e) {
					pkgMatch = false;
					break;
				}
			}
			
			// package paths match...
			if (pkgMatch) {
				boolean procMatch = true;
				// check if process is loaded
				ProcessSnapshot processSnapshot = new ProcessSnapshot();
				// A new snapshot is loaded for every rule whose packages matched, not once for the
				// call.
				List lst = processSnapshot.load();
				for (Iterator pIter = rule.expectedProcesses.iterator(); pIter.hasNext();) {
					String procName = (String) pIter.next();
					boolean procHit = false;
					for (Iterator lstIter = lst.iterator(); lstIter.hasNext();) {
						ProcessSnapshot.ProcessEntry entry = (ProcessSnapshot.ProcessEntry) lstIter.next();
						if ((entry.processName != null) && procName.equals(entry.processName)) {
							procHit = true;
							break; // successfully located process
						}
					}
					if (!procHit) {
						procMatch = false;
						break;
					}
				}
				// all expected processes found
				if (procMatch) {
					Logger.Logging(context, 5);
					
					return true;
				}
			}
	    }
		// Reached only after every rule failed; the generic checks log the same code 5 as a rule
		// hit.
		if (isCompromised()) {			
			Logger.Logging(context, 5);
			
			return true;
		}
		return false;
	}
	
	  /**
	   * Reads a file of key=value lines and compares the value of every line
	   * containing one of the watched keys with the expected value.
	   *
	   * Returns false if any such value differs from the expected one, true otherwise.
	   */
	  public static boolean checkPropertyValues() {
		  // flag starts true and can only be cleared, so a missing, empty or unreadable file
		  // returns true. A key is matched anywhere in the line, including inside the value.
		  boolean flag = true;
		  	String keyToFind1 = StringResources.get(88);
			String keyToFind2 = StringResources.get(89);
			String keyToFind3 = StringResources.get(90);
			String keyToFind4 = StringResources.get(91);
			String expectedValue = StringResources.get(87);
			BufferedReader reader = null;
		    FileReader file = null;
		    
		    try {		    	
		    	file = new FileReader(new File(StringResources.get(92)) );
		    	reader = new BufferedReader(file);		    	
		    	String line;
		    	while ((line = reader.readLine()) != null) {
		    	    if (line.contains(keyToFind1) || (line.contains(keyToFind2)) || (line.contains(keyToFind3)) || (line.contains(keyToFind4))) {
		    	        // Only the text between the first and second '=' is compared: "k=v=x"
		    	        // gives "v", and "k" alone is ignored.
		    	        String[] array = line.split("=");
		    	        if (array.length >= 2) {
			    	        String value = array[1].trim();
			    	        if (!value.equals(expectedValue))
			    	        	flag = false;
		    	        }
		    	    } 
		        } 
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
			} catch (IOException e1) {
			
				e1.printStackTrace();
			} finally {
				   try {
					   if (reader != null) {
						   reader.close();
					   }
				   } catch (IOException e) {
					   e.printStackTrace();
				   }
				   try {
					   if (file != null) {
					   file.close();
				   }
				   } catch (IOException e) {
					   e.printStackTrace();
				   } 
			  }
			
			return flag;
	  }   
    
	/*
	 * Reports whether any line of the file matches the pattern.
	 */  
	
	public static boolean hasSuspiciousLine() {
		
		boolean hazPattern = false;
		// matches() needs the whole line to fit the pattern. The loop keeps reading after a hit,
		// so the result only tells whether any line matched.
		Pattern pattern = Pattern.compile(StringResources.get(95));
	    BufferedReader reader = null;
	    FileReader file = null;
		try {
	    	file = new FileReader(new File(StringResources.get(96)));
			reader = new BufferedReader(file);
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher matcher = pattern.matcher(line);
				if (matcher.matches()) {
					hazPattern = true;
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			
			if (reader != null) {
				   try {
					   reader.close();
				   } catch (IOException e) {
					   e.printStackTrace();
				   }
			   }

			if (file != null) {
		      try {
				   file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    }
	    
		return hazPattern;
	}


	/**
	 * The regex follows the kernel's tcp6 layout: slot, local and remote address as 32 hex digits
	 * plus a port, state, queues, timer and retransmits. It captures the next column, which in
	 * that layout is the owner uid.
	 */
	private static List readTcp6Ports() {

		BufferedReader reader = null;
		List Ports = new ArrayList();

		try {

			reader = new BufferedReader(new FileReader(new File("/proc/net/tcp6")));
			Pattern pattern = Pattern.compile("\\d+:\\s\\w{32}:\\w{4}\\s\\w{32}:\\w{4}\\s\\w{2}\\s\\w{8}:\\w{8}\\s\\w{2}:\\w{8}\\s\\w{8}\\s+(\\d+).*$");

			String TcpLine;
			while ((TcpLine = reader.readLine()) != null) {
				Matcher matcher = pattern.matcher(TcpLine);
				// find() tolerates the leading spaces of each row, and the header row fails the
				// pattern and is skipped; an unreadable file leaves the list empty.
				if (matcher.find()) Ports.add(matcher.group(1));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return Ports;
	}
    

	/**
	 * Reads the same columns as readTcp6Ports, with IPv4 addresses as 8 hex digits.
	 */
	private static List readTcpPorts() {

		BufferedReader reader = null;
		List Ports = new ArrayList();

		
		try {

			reader = new BufferedReader(new FileReader(new File("/proc/net/tcp")));
			Pattern pattern = Pattern.compile("\\d+:\\s\\w{8}:\\w{4}\\s\\w{8}:\\w{4}\\s\\w{2}\\s\\w{8}:\\w{8}\\s\\w{2}:\\w{8}\\s\\w{8}\\s+(\\d+).*$");
			
			String pTcpLine;

			while ((pTcpLine = reader.readLine()) != null) {
				Matcher matcher = pattern.matcher(pTcpLine);
				if (matcher.find())  {
					Ports.add(matcher.group(1));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return Ports;
	}
	
	/**
	 * Runs one synchronous scan on a scanner that is not stored, so stopHookScan does not affect
	 * it; a null config returns false.
	 */
	public static boolean startHookScan(Context context, HookConfig config) {
		
		HookScanner scanner = new HookScanner();
		
		if(config == null) {
			return false;
		}
		
		scanner.configure(config);
		
		return scanner.scan(context);
		
	}

    /**
     * Reads the stream to its end in 1024-byte chunks and returns the 20-byte SHA-1 digest, or
     * null if the "SHA1" algorithm is unavailable. The stream is not closed here.
     */
    public static byte[] sha1Digest(InputStream is) throws IOException {
		byte[] bsha = null;
		
		try {
			MessageDigest shadigester = MessageDigest.getInstance("SHA1");
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				shadigester.update(buf, 0, len);
			}
			bsha = shadigester.digest();
			
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return bsha;
	}


}
