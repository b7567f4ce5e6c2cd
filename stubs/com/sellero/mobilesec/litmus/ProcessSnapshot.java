// Stand-in for the Litmus security library's process list (sibling of ThreatDetector), read from /proc.
package com.sellero.mobilesec.litmus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessSnapshot {
	public static class ProcessEntry {
		public int pid;
		/** The owner's uid, as the socket tables list it. */
		public String name;
		/** The command line's first word; null when it cannot be read. */
		public String processName;
	}

	public List entries = new ArrayList();
	/** "|pid|pid|...|" of the processes that trace another process (TracerPid). */
	public StringBuilder pidIndex = new StringBuilder("|");

	public List load() {
		entries.clear();
		pidIndex.setLength(1);
		File[] dirs = new File("/proc").listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			if (!dirs[i].getName().matches("\\d+")) continue;
			ProcessEntry entry = new ProcessEntry();
			entry.pid = Integer.parseInt(dirs[i].getName());
			try {
				BufferedReader reader = new BufferedReader(new FileReader(new File(dirs[i], "cmdline")));
				String line = reader.readLine();
				reader.close();
				if (line != null && !line.isEmpty()) entry.processName = line.split("\0")[0];
				reader = new BufferedReader(new FileReader(new File(dirs[i], "status")));
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\\s+");
					if (fields[0].equals("Uid:")) entry.name = fields[1];
					if (fields[0].equals("TracerPid:") && !fields[1].equals("0") && pidIndex.indexOf("|" + fields[1] + "|") < 0) pidIndex.append(fields[1]).append('|');
				}
				reader.close();
			} catch (IOException e) {
				// The process ended or is not readable: kept with what was read.
			}
			entries.add(entry);
		}
		return entries;
	}
}
