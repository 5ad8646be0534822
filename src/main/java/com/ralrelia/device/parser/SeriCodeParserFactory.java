/*
 * Picks a serial-code parser by code length (9, 11 or 13) and runs it; any other length returns
 * null instead of throwing.
 */
package com.ralrelia.device.parser;

import com.ralrelia.device.model.DeviceInfo;

public class SeriCodeParserFactory {
	
	private static SeriCodeParserFactory instance = new SeriCodeParserFactory();
	
	private SeriCodeParserFactory() {
	}
	
	public static SeriCodeParserFactory getInstance() {
		return instance;
	}

	// 按序列码长度选择解析器
	private SeriCodeParser chooseParser(String seriCode) {
	    // A new parser is made on every call, so returned DeviceInfo objects are not shared
	    // between parses.
	    SeriCodeParser parser = null;
	    switch (seriCode.length()) {
	    case 9:
	        parser = new SeriCode9Parser();
	        break;
	    case 11:
			parser = new SeriCode11Parser();
	    	break;
	    case 13:
	        parser = new SeriCode13Parser();
	        break;
	    default:
	        break;
	    }
	    return parser;
	}
	
	public DeviceInfo parse(String seriCode) throws SeriCodeException {
		SeriCodeParser parser = chooseParser(seriCode);
		return (parser != null ? parser.parseSeriCode(seriCode) : null);
	}
}
