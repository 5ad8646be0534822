/*
 * Shared helpers for request signing, Gson conversion, date and picker dialogs, and server
 * response checks. Both list-based and map-based getParams add a millisecond timestamp and the
 * current access token, join the keys into a link string through NwConnect, sign it with SHA-1,
 * and return AjaxParams holding the inputs plus timestamp, access_token and signature. The picker
 * helpers build a PickerDialog and show it full-width at the bottom of the screen through
 * showAnimatDialog. handleResponse treats a DataClass whose respCode is "0" as success and shows a
 * toast in every other case.
 */
package com.elrotor.dongyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.dataclass.DataClass;
import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.model.NameValue;
import com.elrotor.dongyuan.model.PickerItem;
import com.elrotor.dongyuan.model.PickerValue;
import com.elrotor.dongyuan.view.PickerDialog;
import com.elrotor.dongyuan.view.TimerDialog;

import java.io.IOException;
import java.io.Reader;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class CommonUtil {

	/**
	 * Adds timestamp and access_token to the caller's own map, so the map is changed and the
	 * signed string includes both. If SHA-1 throws IOException, the signature stays empty and the
	 * params are still returned.
	 */
	public static AjaxParams getParams(Context context, Map<String, String> mymap) {
		mymap.put("timestamp", "" + new Date().getTime());
		mymap.put("access_token", CommonData.sUserId);
		
		String md5 = NwConnect.createLinkString(mymap);
		String signature = "";
		try {
			signature = ShaUtil.toSha1String(md5);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		AjaxParams params = new AjaxParams();
		Iterator<Map.Entry<String, String>> it = mymap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, String> en = it.next();
			params.put(en.getKey(), en.getValue());
		}
		// Reads the timestamp back from the map, so the value sent matches the one that was
		// signed.
		params.put("timestamp", mymap.get("timestamp"));
		params.put("access_token", CommonData.sUserId);
		params.put("signature", signature);
		return params;
	}
	
	public static AjaxParams getParams(Context context) {
		// The cast selects the List overload; with null, the request carries only timestamp,
		// access_token and signature.
		return getParams(context, (List<Map<String,String>>) null);
	}

	/**
	 * Merges the list's maps into a new map before signing, and later maps win on duplicate keys:
	 * for example, [{a=1},{a=2}] signs a=2. The caller's maps are not modified, and the params are
	 * then filled from the list again rather than from the merged map.
	 */
	public static AjaxParams getParams(Context context, List<Map<String, String>> mlist) {
		Map<String, String> mymap = new HashMap<String, String>();
		if (mlist != null && mlist.size() > 0) {
			for (int i = 0; i < mlist.size(); i++) {
				Iterator<Map.Entry<String, String>> it = mlist.get(i).entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<String, String> en = it.next();
					mymap.put(en.getKey(), en.getValue());
				}
			}
		}
		mymap.put("timestamp", "" + new Date().getTime());
		mymap.put("access_token", CommonData.sUserId);
		
		String md5 = NwConnect.createLinkString(mymap);
		String signature = "";
		try {
			signature = ShaUtil.toSha1String(md5);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		AjaxParams params = new AjaxParams();
		if (mlist != null && mlist.size() > 0) {
			for (int i = 0; i < mlist.size(); i++) {
				Iterator<Map.Entry<String, String>> it = mlist.get(i).entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<String, String> en = it.next();
					params.put(en.getKey(), en.getValue());
				}
			}
		}
		params.put("timestamp", mymap.get("timestamp"));
		params.put("access_token", CommonData.sUserId);
		params.put("signature", signature);
		return params;
	}

	/**
	 * Serializes the object's fields with default Gson settings.
	 */
	public static String createJsonString(Object obj) {
		Gson gson = new Gson();
		String result = gson.toJson(obj);
		return result;
	}

	/**
	 * Any exception during parsing is printed and null is returned, so callers must check for
	 * null.
	 */
	public static <T> T parsingJson(Class<T> t, String content) {
		T result = null;
		Gson gson = new Gson();
		try {
			result = gson.fromJson(content, t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static <T> T parsingCustomJson(Class<T> t, String content) {
		T result = null;
		//只解析标有@Expose注解的字段
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		try {
			result = gson.fromJson(content, t);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the String overload, exceptions from Gson reach the caller.
	 */
	public static <T> T parsingJson(Class<T> t, Reader reader) {
		Gson gson = new Gson();
		T result = gson.fromJson(reader, t);
		return result;
	}

	/**
	 * The allowed range runs 20 years before and after today. Existing text in a TextView, or the
	 * tag of an ImageView, in year-month form preselects that year and month with day 1; empty
	 * text, or text starting with the select prompt, preselects today. For example, "2021-07-15"
	 * sets 2021, 7, 1.
	 */
	public static void showTimePicker(Context context, View v, boolean isShowDay, ICommonListener.IDateListener listener) {
		String curTime = "";
		Calendar endDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.add(Calendar.YEAR, -20); // 开始年份为20年前
		endDate.add(Calendar.YEAR, 20); // 结束年份为20年后
		TimerDialog tdl = new TimerDialog(context, startDate, endDate);
		tdl.setDateListener(listener);
		tdl.mEndYear = 2970;
		tdl.mIsEndTime = false;
		if (!isShowDay) tdl.hideDay();
		tdl.show();
		if (v instanceof TextView) {
			curTime = ((TextView) v).getText().toString();
		} else if (v instanceof ImageView) {
			curTime = v.getTag().toString();
		}
		if (!TextUtils.isEmpty(curTime) && !curTime.startsWith("请选择")) {
			String times[] = curTime.split("-");
			// Text without a dash or with non-numeric parts throws, the exception is swallowed,
			// and no preselection is applied.
			try {
				tdl.setCurrentTime(Integer.parseInt(times[0]), Integer.parseInt(times[1]), 1);
			} catch (Exception e) {
			}
		} else {
			Calendar currDate = Calendar.getInstance();
			// Calendar months count from 0, hence the +1.
			tdl.setCurrentTime(currDate.get(Calendar.YEAR), currDate.get(Calendar.MONTH) + 1, currDate.get(Calendar.DATE));
		}
	}

	public static void showTimePicker(final Context context, final TextView tv, final boolean isShowDay) {
		// Writes the picked date back as year-month, or year-month-day. The month is zero-padded
		// but the day is not, so 2024, 3, 5 becomes "2024-03-5".
		ICommonListener.IDateListener listener = new ICommonListener.IDateListener() {
			@Override
			public void onDateSelect(DateInfo dateInfo) {
				String month = "";
				if (dateInfo.month<10) {
					month = "0" + dateInfo.month;
				} else {
					month = "" + dateInfo.month;
				}
				if (isShowDay) {
					tv.setText(dateInfo.year + "-" + month + "-" + dateInfo.day);
				} else {
					tv.setText(dateInfo.year + "-" + month);
				}
			}
		};
		CommonUtil.showTimePicker(context, tv, isShowDay, listener);
	}
	
	/** 显示动画Dialog */
	public static void showAnimatDialog(Dialog dlg) {
		// Skips a null dialog or one already showing. Otherwise it removes the decor padding,
		// makes the window full width with wrapped height, pins it to the bottom and applies the
		// bottom in/out animation before showing.
		if (isNotEmpty(dlg) && !dlg.isShowing()) {
			Window dialogWindow = dlg.getWindow();
		    WindowManager.LayoutParams lp;
		    lp = dialogWindow.getAttributes();
		    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.AnimationBottomInOut);
			dlg.show();
		}
	}
	
	/** 显示只有一个滚动条的PickerDialog */
	public static void showSinglePickerDialog(Context context, final TextView tv, PickerValue pickerValue) {
		// The TextView's current text preselects the matching entry. On OK, the chosen name
		// becomes the text and its value is stored as the view's tag.
		PickerDialog.Builder pickerBuilder = new PickerDialog.Builder(context);
		pickerBuilder.setBtnOk(pickerValue, "bottom", new PickerDialog.IPickerDialogOkCallBack() {
			@Override
			public void handleBtnOk(NameValue nv1, NameValue nv2, NameValue nv3) {
				tv.setText(nv1.name);
				tv.setTag(nv1.value);
			}
		}).setPickedData(new PickerItem(new NameValue(tv.getText().toString(), "")));
		// An empty first list shows a no-data toast instead of the dialog; a null pickerValue
		// skips this check and the dialog is still shown.
		if (pickerValue != null && pickerValue.list1.size() == 0) {
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
		} else {
			showAnimatDialog(pickerBuilder.create());
		}
	}
		
	/** 显示滚动条是PickerDialog */
	public static void showPickerDialog(Context context, PickerDialog.IPickerDialogOkCallBack listener, PickerValue pickerValue, NameValue defaultNv) {
		// Same empty-list and display behaviour as showSinglePickerDialog, but the caller supplies
		// the OK callback and the default selection.
		PickerDialog.Builder pickerBuilder = new PickerDialog.Builder(context);
		pickerBuilder.setBtnOk(pickerValue, "bottom", listener)
			.setPickedData(new PickerItem(defaultNv));
		if (pickerValue != null && pickerValue.list1.size() == 0) {
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
		} else {
			CommonUtil.showAnimatDialog(pickerBuilder.create());
		}
	}
	
	/**
	 * A string counts as empty when it is null, zero-length, or the literal text null; any other
	 * non-null object counts as not empty.
	 */
	public static boolean isNotEmpty(Object obj) {
		boolean b = false;
		if (obj != null) {
			if (obj instanceof String) {
				String str = (String) obj;
				if (!TextUtils.isEmpty(str) && !str.equals("null")) {
					b = true;
				}
			} else {
				b = true;
			}
		}
		return b;
	}

	/** 判断文件MimeType */
	public static String guessMimeType(String path) {
		// Looks up the content type from the file name through the JDK's file name map; unknown
		// types become application/octet-stream.
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(path);
		if (contentTypeFor == null) {
			contentTypeFor = "application/octet-stream";
		}
		System.out.println("contentTypeFor is " + contentTypeFor);
		return contentTypeFor;
	}

	/**
	 * b is the request's success flag, and t must be a DataClass or the cast throws
	 * ClassCastException. Returns true only when respCode is "0". A failed request or an empty
	 * respCode shows a network-error toast, and any other code shows respMsg.
	 */
	public static <T> boolean handleResponse(BaseActivity activity, boolean b, T t) {
		boolean isContinue = false;
		if (b) {
			DataClass d = (DataClass) t;
			if (TextUtils.isEmpty(d.respCode)) {
				activity.showToast("网络开小差了");
			} else {
				if ("0".equals(d.respCode)) {
					isContinue = true;
				} else {
					activity.showToast(d.respMsg);
				}
			}
		} else {
			activity.showToast("网络开小差了");
		}
		return isContinue;
	}

	/**
	 * Both null and empty input come back as an empty string.
	 */
	public static String checkNull(String content) {
		if (TextUtils.isEmpty(content))
			return "";
		return content;
	}
}
