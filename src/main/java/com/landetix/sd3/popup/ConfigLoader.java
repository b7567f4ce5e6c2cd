package com.landetix.sd3.popup;

import android.content.Context;

import com.landetix.text.BaseActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * 설정 파일 로더. 'key=value' 형식의 properties 파일을 읽어 키 목록을 만들고
 * 문자열에 그 키가 포함되어 있는지 검사한다.
 * 디버그 모드에서는 APK asset에서 로드, 일반 모드에서는 내부 저장소에서 로드.
 */
public class ConfigLoader {
	private static Properties properties;
	private static String[] keys;
	
	/**
	 * 입력 문자열에 키 목록의 단어가 없는지 확인
	 * @param input 검사할 문자열
	 * @return 포함된 키가 없으면 true, 있으면 false
	 */
	public static boolean noBannedKeyIn(String input) {
		// Needs a successful loadProperties first. Until then keys is null, and keys.length throws
		// NullPointerException. The match is a case-sensitive substring test.
		for(int i=0; i<keys.length; i++) {
			if(input.indexOf(keys[i]) >= 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 설정 파일을 로드하고 키 목록 초기화
	 * @param context Android 컨텍스트
	 * @param filename 설정 파일명
	 * @return 로드 성공 여부 (닫기 실패는 성공으로 취급)
	 */
	public static boolean loadProperties(Context context, String filename) {
		// Non-null here only after a failed load, so new keys then merge with what that attempt
		// read.
		if(properties == null) {
			properties = new Properties();
		}
		
		InputStream is = null;
		FileInputStream fis = null;
		boolean ret = true;
		try {
            if (BaseActivity.debugEnabled) {
                is = context.getAssets().open(filename);
                properties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
            } else {
                fis = context.openFileInput(filename);
                properties.load(new InputStreamReader(fis, Charset.forName("UTF-8")));
            }
		} catch (IOException e) {
			// On a read failure, keys keeps its previous array.
			ret = false;
			System.out.println("Configuration error: " + e.getMessage());
			try {
				if (is != null) {
					is.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ignored) {
			}
			return ret;
		}
		try {
            if (is != null) {
                is.close();
            }
			if(fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			System.out.println("Configuration error: " + e.getMessage());
			return ret;
		}
		
		// 빈 키 제거 및 키 배열 생성
		properties.remove("");
		// An empty key would match every input, since indexOf("") is 0. Only keys are kept.
		// Nulling properties makes the next load replace keys rather than merge.
		keys = properties.keySet().toArray(new String[0]);
		
		// 메모리 정리
		properties.clear();
		properties = null;
		
		return ret;
	}
}
