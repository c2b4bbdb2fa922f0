/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent, written from the app's caller
 * (UmengFeedBackActivity). Not the library's own code. There is no feedback service: the user
 * info is kept in the "umeng_fb" SharedPreferences on this device.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes the feedback user's contact details.
 */
public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";
    private static final String PREFS = "umeng_fb";
    private static final String KEY_CONTACT = "user_contact";

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The saved user info, or null when none was set. */
    public UserInfo getUserInfo() {
        String json = prefs().getString(KEY_CONTACT, null);
        if (json == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, obj.getString(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad saved contact: " + e);
            return null;
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        JSONObject obj = new JSONObject();
        if (info != null && info.getContact() != null) {
            for (Map.Entry<String, String> e : info.getContact().entrySet()) {
                try {
                    obj.put(e.getKey(), e.getValue());
                } catch (JSONException ex) {
                    Log.w(TAG, "skipped contact entry " + e.getKey());
                }
            }
        }
        prefs().edit().putString(KEY_CONTACT, obj.toString()).apply();
    }

    /** Would send the user info to the service; it is already saved, so this only answers true. */
    public boolean updateUserInfo() {
        return true;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
