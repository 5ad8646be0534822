/*
 * Pairs a progress text with an isFinish flag; toString prints both for logging.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class ProgressInfo extends DataClass{
	public String progress;//进度
	public boolean isFinish;//true完成，false未完成

	@Override
	public String toString() {
		return "ProgressInfo [progress=" + progress + ", isFinish="
				+ isFinish + "]";
	}
	
	
}
