/*
 * Wraps native encode and decode routines in static Java methods, each of which calls one native
 * function while holding one shared lock. The static initializer loads the native library when the
 * class is first used, which lets the private native methods bind. The lock object is created only
 * in the constructor, so an instance must be constructed before any wrapper runs; synchronizing on
 * the still-null field throws NullPointerException.
 */
package com.landetix.nativeengine;

public class NativeUtils {
	
	/**
	 * Static, so every wrapper locks the same object no matter which instance assigned it.
	 */
	private static Object sync;
	
	public NativeUtils(){
		// The only place sync gets a value.
		sync = new Object();
	}
	
	/** Net 인코딩을 위한 시드 설정 */
	public static void SetNetEncodeSeed(String str) {
		// While the seed is set, no other wrapper's native call can run, because all of them hold
		// this lock.
		synchronized (sync) {
			nativeSetNetEncode(str);
		}
	}
	/** Net 인코딩 검색 */
	public static int Net_Encode(int a1){
		synchronized (sync) {
			return nativeGetNetEncode(a1);
		}
	}
	
	/** Net 디코딩 숫자로 디코딩 */
	public static int NET_Decode(int a){
		synchronized (sync) {
			return nativeGetNetDecode(a);
		}
	}
	
	/** Net 엔드게임업 인코딩 */
	public static int NET_EndGamePage(int a1,int a2,int a3,int a4,int a5,int a6,int a7,int a8,int a9)
	{
		synchronized (sync) {
			// Nine int arguments pass straight through in order, and the native result is returned
			// as-is.
			return nativeGetNetEncodeByEndPage(a1, a2, a3, a4, a5, a6, a7, a8, a9);
		}
	}
	/** Net 퀘스트 페이지용 인코딩 */
	public static int NET_QuestPage(int a1,int a2,int a3,int a4,int a5,int a6){
		synchronized (sync) {
			return nativeGetNetEncodeByQuestPage(a1, a2, a3, a4, a5, a6);
		}
	}
	
	/** Net 배열 초기화 */
	public static void NET_SetArray(){
		synchronized (sync) {
			nativeSetNewArray();
		}
	}
	
	/** Net 인코딩 배열 값 반환 */
	public static int NET_GetArray(){
		synchronized (sync) {
			return nativeGetEndArray();
		}
	}
	
	/** Net 미션 클리어시 값을 저장 */
	public static void NET_InsertMissionArray(int n1,int n2,int n3){
		synchronized (sync) {
			nativeInsertNetMissionArray(n1, n2, n3);
		}
	}
	
	/** Net 일일미션 값을 넣는다. */
	public static void NET_InsertDailyMissionArray(int n1,int n2){
		synchronized (sync) {
			nativeInsertNetDailyMissionArray(n1, n2);
		}
	}
	
	/** Net pvp 종료 인코딩 */
	public static int NET_PvpEndPage(int a1,int a2,String str1,String str2,String str3){
		synchronized (sync) {
			// The three Java strings are handed across JNI together with the two ints.
			return nativeGetPVPEndPage(a1, a2, str1, str2, str3);
		}
	}
	
	/** Net 시프 종료 인코딩 */
	public static int NET_ThiefEnd(int a1, int a2)
	{
		synchronized (sync) {
			return nativeGetNetEncodeByThiefEnd(a1, a2);
		}
	}
	
	/** 임의로 암호화 하는 내용 추가 */
	public static int SetEncode(long a1, int a2, int a3,int a4){
		synchronized (sync) {
			// Unlike the other wrappers, the first argument is a 64-bit long, so the native
			// signature must match it.
			return nativeGetEncode(a1, a2, a3, a4);
		}
	}
	
	/** 임의로 암호화 하는 내용 추가 2*/
	public static int SetEncode3(int a1, int a2, int a3){
		synchronized (sync) {
			return nativeGetEncode3(a1, a2, a3);
		}	
	}
	
	
	/** 아이템 인코딩 검색 */
	public static int SetItemEncode(int a1,int a2,int a3,int a4,int a5,int a6){
		synchronized (sync) {
			return nativeGetItemEncode(a1, a2, a3, a4, a5, a6);
		}
	}
	
	
	
	/**
	 * These are private, so native code is reached only through the wrappers above and always
	 * under the lock.
	 */
	private static native void nativeSetNetEncode(String str);
	private static native int nativeGetNetEncode(int a1);
	private static native int nativeGetNetEncodeByEndPage(int a1,int a2,int a3,int a4,int a5,int a6,int a7,int a8,int a9);
	private static native int nativeGetNetEncodeByQuestPage(int a1,int a2,int a3,int a4,int a5,int a6);
	private static native void nativeInsertNetMissionArray(int n1,int n2,int n3);
	private static native void nativeInsertNetDailyMissionArray(int n1,int n2);
	private static native int nativeGetEndArray();
	private static native void nativeSetNewArray();
	private static native int nativeGetNetDecode(int n1);
	private static native int nativeGetPVPEndPage(int a1,int a2,String str1,String str2,String str3);
	private static native int nativeGetNetEncodeByThiefEnd(int a1, int a2);
	private static native int nativeGetEncode(long a1, int a2, int a3,int a4);
	private static native int nativeGetEncode3(int a, int b, int c);
	private static native int nativeGetItemEncode(int a1,int a2,int a3,int a4,int a5,int a6);
	
	
	
	/**
	 * Runs once when the class is initialized. If the library cannot be found, loadLibrary throws
	 * UnsatisfiedLinkError and the class fails to initialize.
	 */
	static
	{	 
	System.loadLibrary("SDForKakaoNDKUtils"); 
	}
	
	
}
