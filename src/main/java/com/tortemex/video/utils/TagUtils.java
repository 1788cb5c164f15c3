/*
 * Chooses the label text and colour for list items from a tag string, a member type and a click
 * type. Text priority is an explicit tag, then the member-type checks, then an advert label
 * derived from the click type. getTagTextForList passes false as the head-flow flag, which the
 * text logic never reads.
 */
package com.tortemex.video.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.tortemex.video.constants.CheckIfengType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagUtils {
    private static final Logger logger = LoggerFactory.getLogger(TagUtils.class);


    public static int getTagTextColor(String memberType) {
        // Ad and sign-in member types get the first colour; every other type, including null, gets
        // the second.
        return CheckIfengType.isAD(memberType) || CheckIfengType.isSignIn(memberType) ?
                Color.parseColor("#2a90d7") : Color.parseColor("#f54343");
    }

    public static String getTagTextForList(String tag, String memberType, String clickType) {
        return getTagText(tag, memberType, clickType, false);
    }


    private static String getTagText(String tag, String memberType, String clickType, boolean isHeadFlow) {
        String tagText = "";
        // The tag "隐藏" yields an empty label, even when the member type would otherwise give one.
        if (!TextUtils.isEmpty(tag) && tag.equals("隐藏")) {
            return tagText;
        }
        final String EMPTY_CHAR = "";
        // A non-empty tag is used trimmed and member type is ignored. Otherwise checks run in
        // order: live, topic, VR live or video.
        if (!TextUtils.isEmpty(tag)) {
            tagText = EMPTY_CHAR + tag.trim() + EMPTY_CHAR;
        } else if (!TextUtils.isEmpty(memberType)) {
            if (CheckIfengType.isLiveType(memberType)) {
                tagText = EMPTY_CHAR + "直播" + EMPTY_CHAR;
            } else if (CheckIfengType.isTopicType(memberType)) {//专辑
                tagText = EMPTY_CHAR + "专辑" + EMPTY_CHAR;
            } else if (CheckIfengType.isVRLive(memberType) || CheckIfengType.isVRVideo(memberType)) {
                tagText = EMPTY_CHAR + "VR" + EMPTY_CHAR;
            } else if (!TextUtils.isEmpty(clickType)) {
                boolean shouldTagBeAd = CheckIfengType.shouldTagBeAdvert(clickType);
                if (shouldTagBeAd) {
                    tagText = EMPTY_CHAR + "广告" + EMPTY_CHAR;
                }
            }
        }
        return tagText;
    }

}
