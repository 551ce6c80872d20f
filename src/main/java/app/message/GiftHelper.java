package app.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.content.Context;

import app.base.BaseApplication;

import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;

/**
 * What the sync answer tells of the user: the rights of the VIP level ("perms": a type and how many
 * users a day it reaches), the users already reached with each right ("perms_left"), the system
 * resources ("sys_resource": texts, settings and VIP art, found by type, subtype, gender and key)
 * and the guide (fox) messages waiting for the user. Kept for the running process; each sync
 * refills it and a logout clears it.
 */
public class GiftHelper {

    /** sys_resource type of the VIP level art and texts: subtype is the item, key the level. */
    public static final int VIP_RESOURCE_TYPE = 129;

    private static GiftHelper instance;

    private final List<VipRuleInfo> vipRules = new ArrayList<VipRuleInfo>();
    private final List<VipLimitInfo> vipLimits = new ArrayList<VipLimitInfo>();
    private final List<QuickReply> resources = new ArrayList<QuickReply>();
    private final List<GuideEntry> guideMessages = new ArrayList<GuideEntry>();

    private static class GuideEntry {
        final int uid;
        final GuideMessageInfo info;

        GuideEntry(int uid, GuideMessageInfo info) {
            this.uid = uid;
            this.info = info;
        }
    }

    public static synchronized GiftHelper getInstance() {
        if (instance == null) {
            instance = new GiftHelper();
        }
        return instance;
    }

    /** Forgets everything of the user (logout, account removal). */
    public synchronized void clear() {
        vipRules.clear();
        vipLimits.clear();
        resources.clear();
        guideMessages.clear();
    }

    // ---- rights ----

    public synchronized void saveVipRules(List<VipRuleInfo> rules) {
        vipRules.clear();
        vipRules.addAll(rules);
    }

    public synchronized void saveVipLimits(List<VipLimitInfo> limits) {
        vipLimits.clear();
        vipLimits.addAll(limits);
    }

    public synchronized void clearVipLimits() {
        vipLimits.clear();
    }

    private VipRuleInfo findRule(String type) {
        for (VipRuleInfo rule : vipRules) {
            if (type.equals(rule.getType())) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Whether user uid may use right type towards targetUid: always when targetUid was reached with
     * it already; else while fewer users than the level's number for it (none without a rule) have
     * been reached.
     */
    public synchronized boolean isAllowed(String type, int uid, int targetUid) {
        VipRuleInfo rule = findRule(type);
        int used = 0;
        for (VipLimitInfo limit : vipLimits) {
            if (!type.equals(limit.getType()) || !String.valueOf(uid).equals(limit.getAuid())) {
                continue;
            }
            if (String.valueOf(targetUid).equals(limit.getBuid())) {
                return true;
            }
            used++;
        }
        return rule != null && used < rule.getNum();
    }

    public boolean hasPermission(String type, int uid, int targetUid) {
        return isAllowed(type, uid, targetUid);
    }

    public boolean checkMessagePermission(String type, int uid, int targetUid) {
        return isAllowed(type, uid, targetUid);
    }

    public boolean isAvailable(String type, int uid, int targetUid) {
        return isAllowed(type, uid, targetUid);
    }

    public boolean hasPrivilege(String type, int uid, int targetUid) {
        return isAllowed(type, uid, targetUid);
    }

    /** Notes that uid reached targetUid with right type (kept until the next sync replaces it). */
    public synchronized void markUsed(int uid, int targetUid, String type) {
        for (VipLimitInfo limit : vipLimits) {
            if (type.equals(limit.getType()) && String.valueOf(uid).equals(limit.getAuid())
                    && String.valueOf(targetUid).equals(limit.getBuid())) {
                return;
            }
        }
        vipLimits.add(new VipLimitInfo(String.valueOf(uid), String.valueOf(targetUid), type, 1, "1"));
    }

    public void recordPhotoView(int viewerId, int ownerId, String type) {
        markUsed(viewerId, ownerId, type);
    }

    /** A paying (VIP) user: the level the last sync gave (LoginPrefs' "vip") is above 0. */
    public boolean isPaidUser(int uid) {
        Context context = BaseApplication.getContext();
        return uid != 0 && context != null
                && context.getSharedPreferences("myLoginInfo", Context.MODE_PRIVATE).getInt("vip", 0) > 0;
    }

    /** 0 no user, 1 a user without VIP level, 2 a VIP. */
    public int getUserRole(int uid) {
        if (uid == 0) {
            return 0;
        }
        return isPaidUser(uid) ? 2 : 1;
    }

    // ---- system resources ----

    public synchronized void saveQuickReplies(List<QuickReply> replies) {
        resources.clear();
        resources.addAll(replies);
    }

    /**
     * The content of the resource of this type and key; subtype and gender pick among several, an
     * entry with 0 there serving any. An exact match wins over a general one. "" when none.
     */
    private synchronized String getResource(int type, int subtype, int gender, String key) {
        QuickReply best = null;
        int bestScore = -1;
        for (QuickReply r : resources) {
            if (r.getType() != type || !String.valueOf(key).equals(r.getKey())) {
                continue;
            }
            if (r.getSubtype() != subtype && r.getSubtype() != 0) {
                continue;
            }
            if (r.getGender() != gender && r.getGender() != 0) {
                continue;
            }
            int score = (r.getSubtype() == subtype ? 2 : 0) + (r.getGender() == gender ? 1 : 0);
            if (score > bestScore) {
                best = r;
                bestScore = score;
            }
        }
        return best == null || best.getContent() == null ? "" : best.getContent();
    }

    public String getNotice(int type, int subtype, int gender, String key) {
        return getResource(type, subtype, gender, key);
    }

    public String getHintText(int type, int subtype, int gender, String key) {
        return getResource(type, subtype, gender, key);
    }

    public String getTipMessage(int type, int subtype, int gender, String key) {
        return getResource(type, subtype, gender, key);
    }

    public String getUpgradeTip(int type, int subtype, int gender, String key) {
        return getResource(type, subtype, gender, key);
    }

    public String getBadgeUrl(int type, int subtype, int gender, String key) {
        return getResource(type, subtype, gender, key);
    }

    public String getConfigString(int type, int subtype, int gender, String key) {
        return getResource(type, subtype, gender, key);
    }

    public String getConfigValue(int type, String key) {
        return getResource(type, 0, 0, key);
    }

    public String getPermValue(int type, String key) {
        return getResource(type, 0, 0, key);
    }

    public String getText(int type, String key) {
        return getResource(type, 0, 0, key);
    }

    /** Item (0 icon, 1 and 4 texts, 2 title background, 3 button) of VIP level vip. */
    public String getVipValue(int vip, int item) {
        return getResource(VIP_RESOURCE_TYPE, item, 0, String.valueOf(vip));
    }

    public String getVipIconUrl(int vip, int item) {
        return getVipValue(vip, item);
    }

    public String getVipImageUrl(int vip, int item) {
        return getVipValue(vip, item);
    }

    public String getVipLevelImageUrl(int vip, int item) {
        return getVipValue(vip, item);
    }

    public String getVipBadgeUrl(int vip, int item) {
        return getVipValue(vip, item);
    }

    public String getVipIcon(int vip, int item) {
        return getVipValue(vip, item);
    }

    // ---- guide messages ----

    /** Keeps the message for uid (once per fox id), at most max of them, the oldest going first. */
    public synchronized void saveGuideMessage(int uid, GuideMessageInfo info, int max) {
        removeGuideMessage(info.getFoxid(), uid);
        guideMessages.add(new GuideEntry(uid, info));
        int count = getGuideMessageCount(uid);
        for (Iterator<GuideEntry> it = guideMessages.iterator(); it.hasNext() && count > Math.max(max, 1); ) {
            if (it.next().uid == uid) {
                it.remove();
                count--;
            }
        }
    }

    public synchronized int getGuideMessageCount(int uid) {
        int count = 0;
        for (GuideEntry e : guideMessages) {
            if (e.uid == uid) {
                count++;
            }
        }
        return count;
    }

    /** The messages kept for uid, oldest first. */
    public synchronized List<GuideMessageInfo> getGuideMessages(int uid) {
        List<GuideMessageInfo> list = new ArrayList<GuideMessageInfo>();
        for (GuideEntry e : guideMessages) {
            if (e.uid == uid) {
                list.add(e.info);
            }
        }
        return list;
    }

    public synchronized void removeGuideMessage(String foxId, int uid) {
        for (Iterator<GuideEntry> it = guideMessages.iterator(); it.hasNext(); ) {
            GuideEntry e = it.next();
            if (e.uid == uid && e.info.getFoxid() != null && e.info.getFoxid().equals(foxId)) {
                it.remove();
            }
        }
    }

    /** The guide message's action was done: the message is gone for the user. */
    public void reportAction(String foxId, int uid) {
        removeGuideMessage(foxId, uid);
    }
}
