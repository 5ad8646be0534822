/*
 * Carries an open type, key strings and optional account strings to the door-opening code. The
 * three-argument constructor accepts only types 1, 2, 8 and 9 and needs at least one key. The
 * two-argument constructor and the setters store values unchecked, and the two-argument form
 * leaves accounts null.
 */
package com.talvelio.api.lling;

import com.talvelio.api.lling.exception.KeyFormatException;

import java.io.Serializable;

/**
 * 开门参数配置类
 * <p>
 * 
 */
public class LLingOpenDoorConfig implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public LLingOpenDoorConfig(int type, String[] openKeys)
	{
		this.type = type;
		this.openKeys = openKeys;
		this.accounts = null;
	}
	
	public LLingOpenDoorConfig(int type, String[] openKeys,String[] accounts) {

		// Types below 1 fail here. A type such as 3 passes this test but reaches default and
		// throws there.
		if (type < 1) {// 类型错误
			throw new KeyFormatException("  ");
		}

		switch (type) {
		case 1:
		case 2:
		case 8:
		case 9:			
			
			if (null == openKeys || openKeys.length < 1) {
				throw new KeyFormatException("param openKeys error!!!");	
			}
			
			this.type = type;
			this.openKeys = openKeys;// 密钥
			this.accounts = accounts;
			break;
		default:
			throw new KeyFormatException("param open type error!!!");
		}

	}

	/**
	 * 开门类型
	 * 
	 */
	private int type = 0;
	/**
	 * 开门密钥
	 */
	private String[] openKeys = null;
	
	private String[] accounts = null;

	public String[] getAccounts() {
		return this.accounts;
	}

	public String[] getOpenKeys() {
		return openKeys;
	}

	public int getType() {
		return type;
	}

	public void setAccounts(String[] accounts) {
		this.accounts = accounts;
	}

	public void setOpenKeys(String[] openKeys) {
		this.openKeys = openKeys;
	}

	public void setType(int type) {
		this.type = type;
	}

}
