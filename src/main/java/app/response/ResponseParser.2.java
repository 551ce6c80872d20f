package app.response;

import android.content.Context;
import android.text.TextUtils;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PKListBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PrivateCallRecord;
import com.alsania.domain.ViewerListInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.ShowProp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parses server response json into maps
 */
public class ResponseParser {

	public static String statusKey = "status";
	public static String dataKey = "data";
    
	/*
	 * parse success json to Hashmap
	 */
	public static HashMap<Object, Object> parseSuccessResult(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		// Every parser below follows the same contract. The literal "fail" means the request never
		// got a response, so "connect" is 1 and nothing else is read. Otherwise "connect" is 0 and
		// the body is parsed as JSON. A null getdata throws NullPointerException here, before any
		// map entry is written.
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
        try {
			data = new JSONObject(getdata);
			
            JSONObject status = data.optJSONObject(statusKey);
            if (status == null) {
                // Returning null here, instead of the map, tells the caller the body parsed but
                // had no status object. Callers must handle both null and a map whose "connect" is
                // 0 but which has no status code.
                return null;
            }
            // optString gives "" for a missing statuscode, so parseInt throws
            // NumberFormatException. Only JSONException is caught below, so that exception leaves
            // this method.
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            info.put(ServerApi.statusCodeKey, statuscode);
            info.put(ServerApi.messageKey, message);
            
            // The data section is read only when statuscode is 0. Any other code yields just
            // connect, status code and message.
            if(statuscode == 0){
            	JSONObject  dataObj = data.optJSONObject(dataKey);
            	if(dataObj != null){
            		// getBoolean throws if "success" is absent or not a boolean. The catch then
            		// returns the map with status but without "success".
            		boolean isSuccess = dataObj.getBoolean("success");
                	info.put("success",isSuccess);
            	}
            }
         
		} catch (JSONException e1) {
			// On a JSON error the partly filled map is still returned, so keys put before the
			// failure remain.
			e1.printStackTrace();
		}
			
		}
		return info;
	}
	
	/*
	 * parse payorder json to Hashmap
	 */
	public static HashMap<Object, Object> parsePayOrder(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
        try {
			data = new JSONObject(getdata);
			
            JSONObject status = data.optJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            info.put(ServerApi.statusCodeKey, statuscode);
            info.put(ServerApi.messageKey, message);
            
            if(statuscode == 0){
            	JSONObject  dataObj = data.optJSONObject(dataKey);
            	if(dataObj != null){
            		// isNull is true both for a missing key and for an explicit JSON null, so such
            		// fields are left out of the map rather than stored as "".
            		if(!dataObj.isNull("orderId")){
            			info.put("orderid", dataObj.optString("orderId"));
            		}
            		if(!dataObj.isNull("ret")){
            			// "ret" may arrive as a number or a string. optString turns either into
            			// text before parseInt, and non-numeric text throws NumberFormatException,
            			// which is not caught here.
            			info.put("ret", Integer.parseInt(dataObj.optString("ret")));
            		}
            		if(!dataObj.isNull("retMsg")){
            			info.put("retmsg", dataObj.optString("retMsg"));
            		}
            		if(!dataObj.isNull("actionTime")){
            			info.put("actiontime", dataObj.optString("actionTime"));
            		}
            		if(!dataObj.isNull("appid")){
            			info.put("appid", dataObj.optString("appid"));
            		}
            		if(!dataObj.isNull("mchId")){
            			info.put("mch_id", dataObj.optString("mchId"));
            		}
            		if(!dataObj.isNull("nonceStr")){
            			info.put("nonce_str", dataObj.optString("nonceStr"));
            		}
            		if(!dataObj.isNull("prepayId")){
            			info.put("prepay_id", dataObj.optString("prepayId"));
            		}
            		if(!dataObj.isNull("sign")){
            			info.put("sign", dataObj.optString("sign"));
            		}
            		if(!dataObj.isNull("timeStamp")){
            			info.put("timeStamp", dataObj.optString("timeStamp"));
            		}
            		// Unlike the fields above, token_id is always put. When it is absent, the
            		// value is "".
            		info.put("token_id", dataObj.optString("token_id"));
            	}
            }
         
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
		}
		return info;
	}
	
	public static HashMap<Object, Object> parseViewerList(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
        try {
			data = new JSONObject(getdata);
			
            JSONObject status = data.optJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            info.put(ServerApi.statusCodeKey, statuscode);
            info.put(ServerApi.messageKey, message);
            
            if(statuscode == 0){
            	JSONObject  dataObj = data.optJSONObject(dataKey);
            	if(dataObj != null){
            		
            		// optInt stores 0 for any missing or non-numeric count, so a 0 here cannot be
            		// told apart from an absent field.
            		info.put("guest", dataObj.optInt("guest"));
            		info.put("hasNext", dataObj.optInt("hasNext"));
            		info.put("admin_num", dataObj.optInt("admin_num"));
            		info.put("wand_num", dataObj.optInt("wand_num"));
            		info.put("total_admin_num", dataObj.optInt("total_admin_num"));
                	info.put("wand_online_num", dataObj.optInt("wand_online_num"));
                	info.put("vnum_plus_guest", dataObj.optInt("vnum_plus_guest"));
                	info.put("visitor_avatar", dataObj.optInt("visitor_avatar"));
                	
                	ViewerListInfo info1 = ViewerListInfo.jsonToBean(dataObj, "anchor");
                	info.put("anchor", info1);
                	// The same local is reused; the "anchor" bean was already stored, so
                	// reassigning it does not change that entry.
                	info1 = ViewerListInfo.jsonToBean(dataObj, "user");
                	info.put("user", info1);
                	
            	}
            }
         
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			
		}
		return info;
	}
	
	/**
	 * 解析礼物
	 */
	public static HashMap<Object, Object> parseGiftList(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				
                JSONObject status = data.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                info.put(ServerApi.statusCodeKey, statuscode);
                info.put(ServerApi.messageKey, message);
                
                if(statuscode == 0){
                	JSONObject  dataObj = data.optJSONObject(dataKey);
                	
                	// No null check on dataObj here, so a response with status 0 but no data
                	// object throws NullPointerException. The broad Exception catch below absorbs
                	// it and returns the map with status only.
                	long money = dataObj.optLong("money");
            		
					Map<String,GiftBean> gMap = null;
					JSONArray data_list = dataObj.optJSONArray("gift_list");
					
					if (data_list!=null&&data_list.length() > 0) {
						// A LinkedHashMap keeps the server's gift order. A repeated tag replaces
						// the earlier bean but keeps the position of its first occurrence.
						gMap = new LinkedHashMap<String,GiftBean>();
						for (int iii = 0; iii < data_list.length(); iii++) {
							JSONObject gData = data_list.optJSONObject(iii);
							String label = gData.optString("tag");//标签
							gMap.put(label, GiftBean.jsonToBean(label, gData));
						}
						// "gift_list" is left out entirely when the array is missing or empty, so
						// callers must check for the key, not for an empty map.
						info.put("gift_list", gMap);
					}
					// gifttpls and money are put even when gift_list is absent.
					info.put("gifttpls", GiftTpls.json2Bean(dataObj));
					info.put("money", money);
                }
                
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	public static HashMap<Object, Object> parsePkList(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
	        try {
				data = new JSONObject(getdata);
				
	            JSONObject status = data.optJSONObject(statusKey);
	            if (status == null) {
	                return null;
	            }
	            int statuscode = Integer.parseInt(status.optString("statuscode"));
	            String message = status.optString("message");
	            info.put(ServerApi.statusCodeKey, statuscode);
	            info.put(ServerApi.messageKey, message);
	            
	            if(statuscode == 0){
	            	JSONObject  dataObj = data.optJSONObject(dataKey);
	            	if(dataObj != null){
	            		List<PKListBean> pkList=new ArrayList<>();
	            		pkList.addAll(PKListBean.jsonToBean(dataObj));
	            		info.put("pkList",pkList);
	            	}
	            }
	         
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
				
		}
		return info;
	}

	public static HashMap<Object, Object> parseAlbumInfo(String getdata) {
		HashMap<Object, Object> info = new HashMap<>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);

				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);

					// dataObj is not null-checked; without a data object this throws
					// NullPointerException, which the JSONException catch does not handle.
					if (!dataObj.isNull("album")){
						JSONArray arr = dataObj.optJSONArray("album");
						List<PhotoInfo> photoList = new ArrayList<>();
						if (arr != null && arr.length() > 0) {
							for (int iii = 0; iii < arr.length(); iii++) {
								// optJSONObject returns null for a non-object element, and calling
								// toString on that throws NullPointerException.
								PhotoInfo bean = PhotoInfo.jsonToPhotoInfo(arr.optJSONObject(iii).toString());
								if (bean != null) {
									photoList.add(bean);
								}
							}
						}
						// An "album" key whose value is not an array, or an empty array, still
						// yields an empty list here, never null.
						info.put("album",photoList);
						// "number" is only stored when "album" is present. It defaults to 0 when
						// the field is missing or null.
						info.put("number", !dataObj.isNull("number") ? Integer.parseInt(dataObj.optString("number")) : 0);
					}
					// default_category is always stored, with -1 when the server omits it.
					info.put("default_category",!dataObj.isNull("default_category") ? Integer.parseInt(dataObj.optString("default_category")) : -1);
					if (!dataObj.isNull("category_lists")) {
						JSONArray arr = dataObj.optJSONArray("category_lists");
						List<Hotshowmain> hotshowList = new ArrayList<>();
						if (arr != null && arr.length() > 0) {
							for (int iii = 0; iii < arr.length(); iii++) {
								Hotshowmain bean = Hotshowmain.jsonTohotSHowInfo(arr.optJSONObject(iii).toString());
								if (bean != null) {
									hotshowList.add(bean);
								}
							}
						}
						info.put("category_lists", hotshowList);
					}
					if (!dataObj.isNull("media")) {
						JSONArray arr = dataObj.optJSONArray("media");
						// Unlike album and category_lists, media is stored as null when the key
						// holds something other than an array, and as an empty list for an empty
						// array.
						List<MediaInfo> mediaInfoList = null;
						if (arr != null) {
							mediaInfoList = new ArrayList<>();
							for (int i = 0, size = arr.length(); i < size; i++) {
								MediaInfo bean = MediaInfo.josnToBean(arr.optJSONObject(i).toString());
								if (bean != null)
									mediaInfoList.add(bean);
							}
						}
						info.put("media", mediaInfoList);
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		return info;
	}
	
	public static HashMap<Object, Object> parseImageUrls(String getdata) {
		// A raw HashMap is used, so the entries are unchecked, but the declared return type
		// matches the other parsers.
		HashMap info = new HashMap();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					if (dataObj != null) {
						if (!TextUtils.isEmpty(dataObj.optString("str"))) {
							// smallImg is the same URL with image-processing query parameters
							// appended (orientation, 50% resize, quality 80). bigImg is the URL
							// unchanged. Both are skipped when "str" is empty or missing. This
							// assumes "str" has no query string already.
							info.put("smallImg", dataObj.optString("str") + "?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80");
							info.put("bigImg", dataObj.optString("str"));
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}


	public static HashMap<Object, Object> parseCallRecords(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
                JSONObject status = data.optJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                info.put(ServerApi.statusCodeKey, statuscode);
                info.put(ServerApi.messageKey, message);
				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					JSONArray arr = dataObj.optJSONArray("record");
					List<PrivateCallRecord> callRecordList = null;
					// "record" is stored only for a non-empty array. An empty array leaves the key
					// absent rather than putting an empty list.
					if (arr != null && arr.length() > 0) {
						callRecordList = new ArrayList<PrivateCallRecord>();
						for (int i = 0; i < arr.length(); i++) {
							PrivateCallRecord bean = PrivateCallRecord.jsonToPrivateCallRecord(arr.optJSONObject(i).toString());
							if (bean != null) {
								callRecordList.add(bean);
							}
						}
						info.put("record", callRecordList);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Writes connect, status code and message into the caller's map and returns the data object.
	 * It returns null for "fail", a missing status, a non-zero status, an absent data object or
	 * bad JSON. A missing status is indistinguishable from those cases, except that info then
	 * holds only "connect".
	 */
	public static JSONObject parseDataObject(HashMap<Object, Object> info, String getdata){
		JSONObject dataObj = null;
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					dataObj = data.optJSONObject(dataKey);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return dataObj;
	}

	public static HashMap<Object, Object> parseFamilyInfo(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			JSONObject data = null;
			try {
				data = new JSONObject(getdata);

				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					// Missing string fields become "" and missing numbers become 0. The family's
					// "status" here is a data field written under the key "status", separate from
					// the response status code.
					info.put("url",dataObj.optString("url"));
					info.put("family_name",dataObj.optString("family_name"));
					info.put("family_owner_name",dataObj.optString("family_owner_name"));
					info.put("family_image_url",dataObj.optString("family_image_url"));
					info.put("family_medal_imgurl",dataObj.optString("family_medal_imgurl"));
					info.put("family_introduction",dataObj.optString("family_introduction"));
					info.put("family_id",dataObj.optInt("family_id"));
					info.put("status",dataObj.optInt("status"));
					info.put("family_owner_id",dataObj.optInt("family_owner_id"));
					info.put("family_verify_result",dataObj.optInt("family_verify_result"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	public static HashMap<Object, Object> parseGiftSendResult(String getdata,int giftid,int giftcount) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if(statuscode == 0){
					JSONObject  dataObj = data.optJSONObject(dataKey);
					long money = dataObj.optLong("money");
					String giftname = dataObj.optString("giftname");
					String giftimage = dataObj.optString("giftimage");
					info.put("money", money);
					info.put("giftname", giftname);
					info.put("giftimage", giftimage);
					// giftid and giftcount are echoed from the caller's arguments, not read from
					// the response.
					info.put("giftid", giftid);
					info.put("giftcount", giftcount);
					JSONObject lotteryinfo = dataObj.optJSONObject("lotteryinfo");
					int lotteryCount = 0,lotteryGold = 0;
					if(lotteryinfo != null) {
						lotteryCount = lotteryinfo.optInt("lotterycount");
						lotteryGold = lotteryinfo.optInt("lotterygold");
					}
					// Both lottery values are always present, as 0 when lotteryinfo is absent.
					info.put("lotterycount", lotteryCount);
					info.put("lotterygold", lotteryGold);
					JSONArray packagegifts = dataObj.optJSONArray("packagegifts");
					List<GiftBean> giftList;
					if(packagegifts!=null&&packagegifts.length()>0){
						giftList = new ArrayList<>();
						for (int i=0;i<packagegifts.length();i++){
							GiftBean giftBean = new GiftBean();
							// A non-object element gives a null packagegift and a
							// NullPointerException. The Exception catch below ends parsing, and no
							// "packagegifts" entry is stored.
							JSONObject packagegift = packagegifts.optJSONObject(i);
							giftBean.setId(packagegift.optString("giftid"));
							giftBean.setPrice(packagegift.optString("price"));
							giftBean.setName(packagegift.optString("name"));
							giftBean.setPic_url(packagegift.optString("pic_url"));
							giftBean.setGiftNum(packagegift.optInt("gift_num"));
							giftBean.setNote(packagegift.optString("note"));
							giftList.add(giftBean);
						}
						info.put("packagegifts",giftList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static HashMap<Object, Object> parseNewMoney(String getdata, Context context) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		// No "fail" check here. That text is not valid JSON, so the constructor throws
		// JSONException and an empty map without "connect" is returned. The context parameter is
		// not used.
		try {
			JSONObject data  = new JSONObject(getdata);
			JSONObject status = data.optJSONObject(statusKey);
			if (status == null) {
				return null;
			}
			int statuscode = Integer.parseInt(status.optString("statuscode"));
			String message = status.optString("message");
			info.put(ServerApi.statusCodeKey, statuscode);
			info.put(ServerApi.messageKey, message);

			if(statuscode == 0){
				JSONObject dataJson = data.optJSONObject(dataKey);
				// nowMoney is read as an int and stored under the key "newMoney", while other
				// parsers store money as long.
				int nowMoney = dataJson.optInt("nowMoney");
				info.put("newMoney",nowMoney);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return info;
	}

	public static HashMap<Object, Object> parseRetMessage(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if(statuscode == 0){
					JSONObject dataJson = data.optJSONObject(dataKey);
					// A missing or null retmsg leaves the key absent. dataJson itself is not
					// null-checked.
					if(!dataJson.isNull("retmsg")){
						info.put("retmsg",dataJson.optString("retmsg"));
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	public static HashMap<Object, Object> parsePropList2(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data = new JSONObject(getdata);

				// This response carries statuscode and message at the top level, not inside a
				// status object, so there is no null return for a missing status. A missing
				// statuscode reads as 0, which counts as success.
				int statuscode = data.optInt("statuscode");
				String message = data.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);

				if (statuscode == 0) {
					JSONObject dataObj = data.optJSONObject(dataKey);
					if (dataObj != null) {
						JSONArray entities = dataObj.optJSONArray("entities");
						if (entities != null && entities.length() > 0) {
							Map<String, List<ShowProp>> entityMap = new LinkedHashMap<String, List<ShowProp>>();
							List<ShowProp> entityList = ShowProp.json2ClothBean(entities);
							// All entities go under a single fixed label key in an ordered map.
							// The map holds no other labels.
							entityMap.put("时装", entityList);
							info.put("prop_list", entityMap);
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static HashMap<Object, Object> parseGiftInfoList(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);
				if(statuscode == 0){
					JSONObject  dataObj = data.optJSONObject(dataKey);
					// dataObj is not null-checked here. "gifts" is stored only for a non-empty
					// array.
					JSONArray giftsArray = dataObj.optJSONArray("gifts");
					if(giftsArray!=null&&giftsArray.length()>0){
						List<GiftInfo> giftList = new ArrayList<>();
						for (int i=0;i<giftsArray.length();i++){
							JSONObject itmep = giftsArray.optJSONObject(i);
							GiftInfo giftInfo = new GiftInfo();
							giftInfo.setName(itmep.optString("gift_name"));
							giftInfo.setImage(itmep.optString("gift_image"));
							giftInfo.setBeautyValue(itmep.optInt("beautyvalue"));
							giftInfo.setWealthValue(itmep.optInt("wealthvalue"));
							// gift_price is stored as the money value and gift_num as the consumer
							// count. optInt makes either one 0 when it is absent.
							giftInfo.setMoney(itmep.optInt("gift_price"));
							giftInfo.setConsumerNum(itmep.optInt("gift_num"));
							giftList.add(giftInfo);
						}
						info.put("gifts",giftList);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

	public static HashMap<Object, Object> parseFamilyClass(String getdata) {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		if (getdata.equals("fail")) {
			info.put("connect", 1);
		} else {
			info.put("connect", 0);
			try {
				JSONObject data  = new JSONObject(getdata);
				JSONObject status = data.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				info.put(ServerApi.statusCodeKey, statuscode);
				info.put(ServerApi.messageKey, message);
				if(statuscode == 0){
					JSONObject dataObj = data.optJSONObject(dataKey);
					// family_class defaults to 0 and upgrade_desc to "" when the server omits
					// them.
					info.put("family_class",dataObj.optInt("family_class"));
					info.put("upgrade_desc",dataObj.optString("upgrade_desc"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return info;
	}

}
