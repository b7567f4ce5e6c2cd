// Stand-in for TalkingData's player account record (kept in memory).
package com.tendcloud.tenddata;

/**
 * Holds one current account in memory; a new id replaces it and drops earlier values, and setters
 * report nothing to TalkingData.
 */
public class TDGAAccount {
	public enum AccountType { QQ, WEIXIN, TYPE1 }

	public enum Gender { MALE, FEMALE }

	private static TDGAAccount current;

	private final String id;
	private AccountType accountType;
	private Gender gender;
	private String accountName, gameServer;
	private int level, age;

	private TDGAAccount(String id) {
		this.id = id;
	}

	/** The same id gives back the same account. */
	public static synchronized TDGAAccount setAccount(String id) {
		if (current == null || !current.id.equals(id)) current = new TDGAAccount(id);
		return current;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}
}
