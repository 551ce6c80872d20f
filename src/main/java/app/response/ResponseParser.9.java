package app.response;

import android.content.Context;

import com.drameren.ui.R;
import com.alsania.domain.BlockUserInfo;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MessageManageInfo;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.MyViedoInfo;
import com.alsania.domain.PrettyBean;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.SpeechBubbleBean;
import com.alsania.domain.TaskInfo;
import com.alsania.show.bean.BackpackUserGradeInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.TeamProtectMemberBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that each turn a raw server response string into a HashMap. The literal "fail"
 * yields only "connect"=1. Any other string sets "connect"=0 and is read as JSON with a "status"
 * object and, on success, a "data" object. A missing status object makes the method return null
 * instead of a map, so callers must handle both null and a map holding only "connect".
 */
public class ResponseParser {
	/**
	 * These keys are public and non-final, so reassigning one changes every parser in this class
	 * at once.
	 */
	public static String statusKey = "status";
	public static String dataKey = "data";
	public static HashMap<Object, Object> parseShopProducts(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				// Integer.parseInt throws NumberFormatException, which is not a JSONException, so
				// a missing or non-numeric statuscode escapes this catch and reaches the caller.
				// optString returns "" for a missing key, and parseInt rejects "".
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				// Any non-zero code returns only connect, status code and message, with no payload
				// keys.
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				// The card list is built before the two loops below because both can splice it in,
				// and it stays empty when "card_products" is absent.
				JSONArray card_products = data.optJSONArray("card_products");
				List<ProductInfo> card_list=new ArrayList<>();
				if(card_products!=null && card_products.length()>0)
				{
					int length = card_products.length();
					for (int i = 0; i < length; i++) {
						JSONObject cardJson = card_products.optJSONObject(i);
						ProductInfo pInfo = ProductInfo.jsonToPosterInfo(cardJson.toString());
						if (pInfo != null) {
							card_list.add(pInfo);
						}
					}
				}
				JSONArray products = data.optJSONArray("products");
				if(products!=null && products.length()>0)
				{
					List<ProductInfo> product_list=new ArrayList<ProductInfo>();
					for(int i=0;i<products.length();i++)
					{
						JSONObject obj=products.optJSONObject(i);
						ProductInfo pInfo = ProductInfo.jsonToPosterInfo(obj.toString());
						if(pInfo!=null)
						{
							// type 101 is a placeholder replaced by the card products
							if(pInfo.getType() == 101){
								// The whole card list is inserted at the placeholder's position.
								// Two placeholders insert it twice, and with no cards the
								// placeholder simply disappears.
								product_list.addAll(card_list);
							}else {
								product_list.add(pInfo);
							}
						}
					}
					// "products" is only put when the array has at least one entry, so callers
					// must expect the key to be absent.
					map.put("products", product_list);
				}
				JSONArray frees = data.optJSONArray("frees");
				if(frees!=null && frees.length()>0)
				{
					List<ProductInfo> product_list=new ArrayList<ProductInfo>();
					for(int i=0;i<frees.length();i++)
					{
						JSONObject obj=frees.optJSONObject(i);
						ProductInfo pInfo = ProductInfo.jsonToPosterInfo(obj.toString());
						if(pInfo!=null)
						{
							// type 101 is a placeholder replaced by the card products
							if(pInfo.getType() == 101){
								product_list.addAll(card_list);
							}else {
								product_list.add(pInfo);
							}
						}
					}
					map.put("frees", product_list);
				}
				// The optLong calls fall back to 0 for missing keys, so a balance of 0 and an
				// absent balance look the same. The two "convert" entries are stored as raw
				// JSONArray values and may be null.
				long money = data.optLong("money");
				long wealthgrade = data.optLong("wealthgrade");
				long goldingot = data.optLong("goldingot");
				long diamond = data.optLong("diamond");
				String jskdest = data.optString("jsk_desc");
				map.put("goldingot", goldingot);
				map.put("wealthgrade", wealthgrade);
				map.put("money", money);
				map.put("diamond", diamond);
				map.put("convert", data.optJSONArray("convert"));
				map.put("goldingot_convert", data.optJSONArray("goldingot_convert"));
				map.put("jsk_desc", jskdest);
				map.put("official_qq",data.optString("official_qq"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}

	public static HashMap<Object, Object> parseAnchorMembers(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);

			try {
				JSONObject responseJson = new JSONObject(response);
				// This parser uses getJSONObject and getString, which throw on a missing key
				// rather than returning null. The null check on the next line therefore never
				// fires, and a missing status ends up in the catch with only "connect" in the map.
				// Because the catch here takes every Exception, a bad statuscode is also
				// swallowed, unlike in the other parsers.
				JSONObject status = responseJson.getJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.getString("statuscode"));
				String message = status.getString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					return map;
				}

				JSONObject dataJson = responseJson.optJSONObject(dataKey);
				List<Object> anchorMemberList = new ArrayList<Object>();
				// dataJson can be null here if "data" is missing. Whatever the bean method does
				// with null, any exception is swallowed by the broad catch below.
				anchorMemberList.addAll(TeamProtectMemberBean.jsonToProtectMemberBean(dataJson));
				map.put("anchorMemberList", anchorMemberList);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static HashMap<Object, Object> parseMedals(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				JSONArray rcvArray = data.optJSONArray("rcv_medals");
				// The received list is created outside the wanted block, but it is only published
				// inside it.
				List<MedalInfo> rcvList=new ArrayList<MedalInfo>();
				if(rcvArray!=null && rcvArray.length()>0)
				{
					for(int i=0;i<rcvArray.length();i++)
					{
						JSONObject obj=rcvArray.optJSONObject(i);
						MedalInfo minfo=MedalInfo.jsonToMedalInfo(obj.toString());
						if(minfo!=null)
						{
							rcvList.add(minfo);
						}
					}
				}
				JSONArray wantedArray = data.optJSONArray("wanted_medals");
				if(wantedArray!=null && wantedArray.length()>0)
				{
					List<MedalInfo> wantedList=new ArrayList<MedalInfo>();
					for(int i=0;i<wantedArray.length();i++)
					{
						JSONObject obj=wantedArray.optJSONObject(i);
						MedalInfo minfo=MedalInfo.jsonToMedalInfo(obj.toString());
						if(minfo!=null)
						{
							wantedList.add(minfo);
							// Each wanted medal is appended to the received list as well. As a
							// result, "rcv_medals" holds the received medals followed by the
							// wanted ones.
							rcvList.add(minfo);
						}
					}
					// Both medal keys are only put when "wanted_medals" is non-empty. With
					// received medals but no wanted ones, the map carries neither key.
					map.put("rcv_medals", rcvList);
					map.put("wanted_medals", wantedList);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	public static HashMap<Object, Object> parseStatusDetail(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				// "status_code" is a field of the data object and is separate from the response
				// status code stored above.
				map.put("status_code", data.optInt("status_code"));
				map.put("icon", data.optString("icon"));
				map.put("title", data.optString("title"));
				map.put("detail", data.optString("detail"));
				map.put("detail_icon", data.optString("detail_icon"));
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	public static HashMap<Object, Object> parseAttentionUsers(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				// The parsers that read "data" without a null check throw NullPointerException
				// when it is absent. That exception is not caught by the JSONException handler.
				JSONObject data = responseJson.optJSONObject(dataKey);
				JSONArray users = data.optJSONArray("users");
				if(users!=null && users.length()>0)
				{
					List<MyAttentionInfo> attentionList=new ArrayList<MyAttentionInfo>();
					for(int i=0;i<users.length();i++)
					{
						JSONObject euser=users.optJSONObject(i);
						MyAttentionInfo info=MyAttentionInfo.jsonToMyAttentionInfo(euser.toString());
						if(info!=null)
						{
							attentionList.add(info);
						}
					}
					map.put("users", attentionList);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	public static HashMap<Object, Object> parseMessageManage(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				int push_switch=0;
				JSONObject data = responseJson.optJSONObject(dataKey);
				// "push_switch" is recorded whenever data exists. "members" is only read when the
				// switch equals 1, so any other value leaves the member list out even if the
				// server sent one.
				if(data!=null)
				{
				    push_switch=data.optInt("push_switch");
				    if(push_switch==1)
				    {
				    	JSONArray members = data.optJSONArray("members");
						if(members!=null && members.length()>0)
						{
							List<MessageManageInfo> memList=new ArrayList<MessageManageInfo>();
							for(int i=0;i<members.length();i++)
							{
								// The member entry is used without a null check. A non-object
								// element makes optJSONObject return null and this loop throws
								// NullPointerException.
								JSONObject emember=members.optJSONObject(i);
								MessageManageInfo info = new MessageManageInfo();
								info.setAvatar(emember.optString("avatar"));
								info.setDateline(emember.optInt("dateline"));
								info.setGender(emember.optInt("gender"));
								info.setPush(emember.optInt("push"));
								info.setIntro(emember.optString("intro"));
								info.setLevel_url(emember.optString("level_url"));
								info.setUid(emember.optInt("uid"));
								info.setUsername(emember.optString("username"));
								memList.add(info);
							}
							map.put("members", memList);
						 }	
				    }
				    map.put("push_switch", push_switch);
				}
				
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	public static HashMap<Object, Object> parseTasks(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				JSONArray tasks = data.optJSONArray("tasks");
				List<TaskInfo> taskList=new ArrayList<TaskInfo>();
				if(tasks!=null && tasks.length()>0)
				{
					for(int i=0;i<tasks.length();i++)
					{
						TaskInfo tinfo=new TaskInfo();
						JSONObject etask=tasks.optJSONObject(i);
						// The JSON key and the field name differ here: "reward" goes to award and
						// "descr" goes to desc.
						tinfo.award=etask.optString("reward");
						tinfo.desc=etask.optString("descr");
						tinfo.help=etask.optString("help");
						tinfo.task_type=etask.optString("task_type");
						tinfo.status=etask.optInt("status");
						tinfo.title=etask.optString("title");
						tinfo.iconUrl=etask.optString("icon");
						tinfo.task_id=etask.optInt("task_id");
						taskList.add(tinfo);
					}
					map.put("tasks", taskList);
				}	
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	
	public static HashMap<Object, Object> parseAuctionInfo(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				map.put("cost", data.optInt("cost"));
				map.put("duration", data.optLong("duration"));
				map.put("start_dt", data.optLong("start_dt"));
				map.put("end_dt", data.optLong("end_dt"));
				map.put("auctor", data.optInt("auctor"));
				map.put("auctor_avatar", data.optString("auctor_avatar"));
				map.put("auctor_nickname", data.optString("auctor_nickname"));
				JSONArray rateArray = data.optJSONArray("rate");
				if(rateArray!=null && rateArray.length()>0)
				{
					// The array is sized to the JSON length and filled by index. A rate element
					// that is not an object leaves erate null and throws, so the array is never
					// half-filled and published.
					String rates[]=new String[rateArray.length()];
					for(int i=0;i<rateArray.length();i++)
					{
						JSONObject erate=rateArray.optJSONObject(i);
						String rate=erate.optString("rate");
						rates[i]=rate;
					}
					map.put("rate", rates);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	public static HashMap<Object, Object> parsePrettyBeans(String response){
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0);
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int statusCode = Integer.parseInt(status.optString("statuscode")) ;
				String massage = status.optString("message") ;
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, massage);
				if(statusCode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey) ;
					if(data != null){
						// getJSONArray throws when "entities" is missing, so that case lands in
						// the catch rather than the null check that follows. The map still holds
						// connect, status code and message.
						JSONArray items = data.getJSONArray("entities");
						if(items != null && items.length() > 0){
							List<PrettyBean> _list = new ArrayList<>() ;
							for (int i = 0 ; i < items.length() ; i ++){
								JSONObject item = items.getJSONObject(i) ;
								_list.add(new PrettyBean().jsonToBean(item)) ;
							}
							// The parsed list is stored under dataKey ("data"), not under
							// "entities".
							map.put(dataKey, _list) ;
						}
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return map ;
	}

	public static HashMap<Object, Object> parseOrderResult(String response){
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0);
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int statusCode = Integer.parseInt(status.optString("statuscode")) ;
				String massage = status.optString("message") ;
				map.put(ServerApi.statusCodeKey, statusCode);
				map.put(ServerApi.messageKey, massage);
				if(statusCode == 0){
                     JSONObject data = jsonData.optJSONObject(dataKey);
					// isNull is true both for a missing key and for an explicit JSON null. In
					// either case neither "orderid" nor "url_params" is put.
					if(!data.isNull("orderid")){
						String orderid = data.optString("orderid");
						// "istest" is only present in the map when the server sent that key.
						// Callers must not assume a default for it.
						if(data.has("istest")){
							map.put("istest", data.optInt("istest"));
						}
						map.put("url_params",data.optString("url_params"));
						map.put("orderid", orderid);
					}
				}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	return map ;
	}
	public static HashMap<Object, Object> parseBlockUsers(String response)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(response.equals("fail"))
		{
			map.put("connect", 1);
		}
		else
		{
			map.put("connect", 0);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				JSONObject status = responseJson.optJSONObject(statusKey);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if (statuscode != 0) {
					 return map;
				}
				JSONObject data = responseJson.optJSONObject(dataKey);
				if(data!=null)
				{
					JSONArray users = data.optJSONArray("users");
					if(users!=null && users.length()>0)
					{
						List<BlockUserInfo> userList=new ArrayList<>();
						for(int i=0;i<users.length();i++)
						{
							JSONObject euser=users.optJSONObject(i);
							BlockUserInfo uinfo=BlockUserInfo.jsonToUserPage(euser.toString());
							if(uinfo!=null)
							{
								userList.add(uinfo);
							}
						}
						map.put("blockusers", userList);
					}
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	public static HashMap<Object,Object> parseSpeechBubbles(String response){
		HashMap<Object,Object> map = new HashMap<>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0) ;
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int stausCode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, stausCode);
				map.put(ServerApi.messageKey,message);
				if (stausCode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey);
					if(data != null){
						JSONArray items = data.getJSONArray("entities");
						if(items != null && items.length() > 0){
							List<SpeechBubbleBean> _list = new ArrayList<>();
							for(int i = 0 ; i < items.length() ; i ++){
								JSONObject item = items.getJSONObject(i);
								_list.add(new SpeechBubbleBean().jsonToBean(item));
							}
							map.put(dataKey,_list);
						}
					}
				}

			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		return map ;
	}

	public static HashMap<Object,Object> parseShareInfo(String response){
		HashMap<Object,Object> map = new HashMap<>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0) ;
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status == null){
					return null ;
				}
				int stausCode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, stausCode);
				map.put(ServerApi.messageKey,message);
				if(stausCode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey);
					// The JSON key "share_2dcode_url" is stored under the shorter map key
					// "2dcode_url".
					map.put("2dcode_url", data.optString("share_2dcode_url"));
					JSONArray persons =data.optJSONArray("persons");
					if(persons != null && persons.length() > 0){
						// The persons array is stored raw and unparsed, and only when it is
						// non-empty.
						map.put("persons",persons);
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
			return map ;
	}
	public static HashMap<Object, Object> parseGiftList(String response,Context context)
	{
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// This parser relies on parseDataObject, which is expected to fill the map and return the
		// data object. When it returns null, the map comes back without "money", "gradeInfo" or
		// "gift_list".
		JSONObject data = parseDataObject(map, response);
		if (data != null) {
			long rmb_balance = data.optLong("money");
			map.put("money", rmb_balance);
			JSONObject gradeObject = data.optJSONObject("gradeInfo");
			if(null != gradeObject)
			{
				BackpackUserGradeInfo backpackUserGradeInfo = BackpackUserGradeInfo.parseBean(gradeObject.toString());
				map.put("gradeInfo", backpackUserGradeInfo);
			}
			// A LinkedHashMap keeps the insertion order of tabs for the caller. It holds exactly
			// one tab, labelled with a localized resource string, so the context must be able to
			// resolve resources.
			LinkedHashMap<String ,List<GiftBean>> list = new LinkedHashMap<>();
			list.put(context.getResources().getString(R.string.tex_packsack), GiftBean.jsonToBeanJava(data));
			map.put("gift_list", list);
		}
		return map;
	}
    public static HashMap<Object,Object> parseVideoEntities(String response){
    	HashMap<Object,Object> map = new HashMap<Object,Object>();
    	if (response.equals("fail")) {
    		map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try{
				JSONObject jsonObject = new JSONObject(response);
				JSONObject status = jsonObject.optJSONObject(statusKey);
				if(status == null){
					return null; 
				}
				int stausCode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, stausCode);
				map.put(ServerApi.messageKey,message);
				if(stausCode == 0){
					JSONObject data = jsonObject.optJSONObject(dataKey);
					// Missing "data" throws NullPointerException here, and the catch below does
					// not handle it.
					JSONArray entities = data.optJSONArray("entities");
					if(entities!=null && entities.length()>0){
						List<MyViedoInfo> list = new ArrayList<MyViedoInfo>();
						for(int i = 0 ; i < entities.length() ; i ++){
							JSONObject entitie = entities.optJSONObject(i);
							MyViedoInfo info = new MyViedoInfo();
							info.setId(entitie.optInt("id"));
							info.setNickname(entitie.optString("nickname"));
							info.setEndDt(entitie.optLong("endDt"));
                            info.setTicketEnd(entitie.optInt("ticketEnd"));
                            info.setTicketStart(entitie.optInt("ticketStart"));
							info.setVisitCount(entitie.optInt("visitCount"));
							info.setGreeting(entitie.optString("greeting"));
							// The JSON key is the lowercase "roomid", unlike the camelCase keys
							// around it.
							info.setRoomId(entitie.optInt("roomid"));
							list.add(info);
						}   
						map.put("entities", list);
					}
				}
			}			
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return map;
    }
	public static HashMap<Object,Object> parseAvatar(String response){
		HashMap<Object,Object> map = new HashMap<>();
		if(response.equals("fail")){
			map.put("connect", 1);
		}else{
			map.put("connect", 0);
			try{
				JSONObject jsonData = new JSONObject(response);
				JSONObject status = jsonData.optJSONObject(statusKey);
				if(status==null)
					return null;
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				map.put(ServerApi.statusCodeKey, statuscode);
				map.put(ServerApi.messageKey, message);
				if(statuscode == 0){
					JSONObject data = jsonData.optJSONObject(dataKey);
					if(data != null){
						String avtar = data.optString("avatar");
						// optString never returns null (it returns "" for a missing key), so
						// "avatar" is always put once data exists, possibly as an empty string.
						if(avtar != null){
							map.put("avatar",avtar);
						}
					}
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return  map;
	}
}
