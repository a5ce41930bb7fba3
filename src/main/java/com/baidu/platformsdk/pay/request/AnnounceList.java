/*
 * Parses an announcement list from a JSON reply and picks the entries whose time window covers a
 * given moment. parse is all-or-nothing: it returns null when AnnounceList is missing, when any
 * entry is not an object, or when any entry lacks AnnounceId, Content, BeginTime or EndTime.
 * LinkUrl may be empty. Times are read as "yyyy-MM-dd HH:mm:ss" into epoch milliseconds, and
 * getAnnouncesAt then compares them with the caller's timestamp.
 */
package com.baidu.platformsdk.pay.request;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnnounceList {

    private List<AnnounceItem> announces;

    private AnnounceList() {}

    @SuppressLint({"SimpleDateFormat"})
    private static long parseTime(String time) {
        // A fresh formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; it uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unparseable text yields 0. A bad BeginTime therefore counts as always started, and a bad
        // EndTime hides the item for any positive timestamp.
        return 0;
    }

    public static AnnounceList parse(JSONObject jo) {
        JSONArray announceList = jo.optJSONArray("AnnounceList");
        if (announceList == null) {
            return null;
        }

        List<AnnounceItem> announces = new ArrayList<AnnounceItem>();

        for (int i = 0; i < announceList.length(); i++) {
            try {
                // getJSONObject throws for a non-object entry, which discards the whole list.
                JSONObject announce = announceList.getJSONObject(i);

                String announceId = announce.optString("AnnounceId");
                if (TextUtils.isEmpty(announceId)) {
                    // A single incomplete entry returns null, even after earlier entries have
                    // parsed.
                    return null;
                }
                String content = announce.optString("Content");
                if (TextUtils.isEmpty(content)) {
                    return null;
                }
                String linkUrl = announce.optString("LinkUrl");
                String beginTime = announce.optString("BeginTime");
                if (TextUtils.isEmpty(beginTime)) {
                    return null;
                }
                String endTime = announce.optString("EndTime");
                if (TextUtils.isEmpty(endTime)) {
                    return null;
                }

                AnnounceItem item = new AnnounceItem();
                item.announceId = announceId;
                item.content = content;
                item.linkUrl = linkUrl;
                item.beginTime = parseTime(beginTime);
                item.endTime = parseTime(endTime);

                announces.add(item);
            } catch (JSONException e) {
                return null;
            }
        }

        AnnounceList result = new AnnounceList();
        result.announces = announces;

        return result;
    }

    /**
     * Both bounds are inclusive. With begin 1000 and end 2000, timestamps 1000 and 2000 match and
     * 2001 does not. Output keeps the source order and is never null.
     */
    public final List<Announcement> getAnnouncesAt(long timeStamp) {
        List<Announcement> activeAnnounces = new ArrayList<Announcement>(2);

        if (announces == null) {
            return activeAnnounces;
        }

        for (int i = 0; i < announces.size(); i++) {
            AnnounceItem item = announces.get(i);
            if (item.beginTime > timeStamp) {
                continue;
            }
            if (item.endTime < timeStamp) {
                continue;
            }

            Announcement announcement = new Announcement();
            announcement.content = item.content;
            announcement.linkUrl = item.linkUrl;

            activeAnnounces.add(announcement);
        }

        return activeAnnounces;
    }
}
