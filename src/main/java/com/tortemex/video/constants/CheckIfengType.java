/*
 * Classifies a type string against the constants in IfengType, with one static predicate per
 * category. Each test calls equals or equalsIgnoreCase on the constant rather than on the
 * argument, so a null argument returns false instead of throwing. Letter case is ignored in every
 * check except isH5. Composite checks such as isLiveType, isAD, isAdvert and isTopicType are ORs
 * of single-type checks, so changing one constant or helper changes every group that uses it.
 */
package com.tortemex.video.constants;

/**
 * 判断链接 是什么类型的工具类
 */

public class CheckIfengType {


    /**
     * True for live, liveRoom or cmcclive in any case; vrLive is tested only by isVRLive and is
     * not part of this group.
     */
    public static boolean isLiveType(String memberType) {
        return isClassicsLiveType(memberType) || isLiveRoom(memberType) || isCmccLive(memberType);
    }

    public static boolean isClassicsLiveType(String memberType) {
        return IfengType.TYPE_LIVE.equalsIgnoreCase(memberType);
    }

    public static boolean isLiveRoom(String memberType) {
        return IfengType.TYPE_LIVE_ROOM.equalsIgnoreCase(memberType);
    }


    public static boolean isCmccLive(String memberType) {
        return IfengType.TYPE_CMCCLIVE.equalsIgnoreCase(memberType);
    }


    public static boolean isVRLive(String memberType) {

        return IfengType.TYPE_VRLIVE.equalsIgnoreCase(memberType);
    }

    public static boolean isVRVideo(String memberType) {

        return IfengType.TYPE_VRVIDEO.equalsIgnoreCase(memberType);
    }


    public static boolean isSignIn(String memberType) {

        return IfengType.TYPE_SIGNIN.equalsIgnoreCase(memberType);
    }


    /**
     * Accepts the same set as isAdvert plus adbackend; for example "AdBackend" passes here but
     * fails isAdvert.
     */
    public static boolean isAD(String memberType) {
        return isAdBackend(memberType) || IfengType.TYPE_ADVERT.equalsIgnoreCase(memberType) || IfengType.TYPE_G_IN.equalsIgnoreCase(memberType)
                || IfengType.TYPE_G_OUT.equalsIgnoreCase(memberType) || isAdin(memberType) || IfengType.TYPE_AD_OUT.equalsIgnoreCase(memberType)
                || IfengType.TYPE_BROWSER.equalsIgnoreCase(memberType) || IfengType.TYPE_WEBFULL.equalsIgnoreCase(memberType)
                || isAdapp(memberType) || isAdnew(memberType);
    }


    /**
     * Matches nine types: advert, gin, gout, adin, adout, browser, webfull, adapp and adnew.
     */
    public static boolean isAdvert(String memberType) {
        return IfengType.TYPE_ADVERT.equalsIgnoreCase(memberType) || IfengType.TYPE_G_IN.equalsIgnoreCase(memberType)
                || IfengType.TYPE_G_OUT.equalsIgnoreCase(memberType) || isAdin(memberType) || IfengType.TYPE_AD_OUT.equalsIgnoreCase(memberType)
                || IfengType.TYPE_BROWSER.equalsIgnoreCase(memberType) || IfengType.TYPE_WEBFULL.equalsIgnoreCase(memberType)
                || isAdapp(memberType) || isAdnew(memberType);

    }

    /**
     * Splits the ad types into two tags: this check covers adin, adout, adapp and adnew, and
     * shouldTagBeAdvert covers gin, gout, browser and webfull. Together they cover everything
     * isAdvert accepts except advert itself, which gets neither tag.
     */
    public static boolean shouldTagBePromotion(String clickType) {
        return isAdin(clickType) || IfengType.TYPE_AD_OUT.equalsIgnoreCase(clickType) || IfengType.TYPE_AD_APP.equalsIgnoreCase(clickType) || IfengType.TYPE_AD_NEW.equalsIgnoreCase(clickType);
    }

    public static boolean shouldTagBeAdvert(String clickType) {
        return IfengType.TYPE_G_IN.equalsIgnoreCase(clickType) || IfengType.TYPE_G_OUT.equalsIgnoreCase(clickType)
                || IfengType.TYPE_BROWSER.equalsIgnoreCase(clickType) || IfengType.TYPE_WEBFULL.equalsIgnoreCase(clickType);
    }

    /**
     * 是否 需要 上报 广告点击曝光
     */
    public static boolean shouldClickExposure(String clickType) {
        // Tests the same four types as shouldTagBeAdvert and isAdFromWireless, so editing one of
        // these sets without the others makes them disagree.
        return IfengType.TYPE_G_IN.equalsIgnoreCase(clickType) || IfengType.TYPE_G_OUT.equalsIgnoreCase(clickType)
                || IfengType.TYPE_BROWSER.equalsIgnoreCase(clickType) || IfengType.TYPE_WEBFULL.equalsIgnoreCase(clickType);
    }


    public static boolean isAdFromWireless(String clickType) {
        return IfengType.TYPE_BROWSER.equalsIgnoreCase(clickType) || IfengType.TYPE_WEBFULL.equalsIgnoreCase(clickType)
                || IfengType.TYPE_G_IN.equalsIgnoreCase(clickType) || IfengType.TYPE_G_OUT.equalsIgnoreCase(clickType);
    }


    public static boolean isWEB(String memberType) {

        return IfengType.TYPE_WEB.equalsIgnoreCase(memberType);
    }

    public static boolean isAwaken(String memberType) {

        return IfengType.TYPE_AWAKEN.equalsIgnoreCase(memberType);
    }

    public static boolean isVideo(String memberType) {

        return IfengType.TYPE_VIDEO.equalsIgnoreCase(memberType);
    }

    public static boolean isVideoGroup(String memberType) {

        return IfengType.TYPE_VIDEO_GROUP.equalsIgnoreCase(memberType);
    }

    public static boolean isAdapp(String memberType) {

        return IfengType.TYPE_AD_APP.equalsIgnoreCase(memberType);
    }

    public static boolean isAdBackend(String memberType) {

        return IfengType.TYPE_AD_BACKEND.equalsIgnoreCase(memberType);
    }

    public static boolean isAdnew(String memberType) {

        return IfengType.TYPE_AD_NEW.equalsIgnoreCase(memberType);
    }

    public static boolean isAdin(String memberType) {

        return IfengType.TYPE_AD_IN.equalsIgnoreCase(memberType);
    }


    /**
     * Groups seven topic strings: topic, lianbo, ifengLianbo, ifengFocus, focus, cmpptopic and
     * special. bigCmppTopic is not among them.
     */
    public static boolean isTopicType(String memberType) {
        return isImcpTopic(memberType) || isLianBo(memberType) || isFocus(memberType)
                || isCmppTopic(memberType) || IfengType.TYPE_TOPIC_SPECIAL.equalsIgnoreCase(memberType);
    }

    public static boolean isImcpTopic(String memberType) {
        return IfengType.TYPE_TOPIC.equalsIgnoreCase(memberType);
    }

    public static boolean isCmppTopic(String memberType) {
        return IfengType.TYPE_TOPIC_CMPPTOPIC.equalsIgnoreCase(memberType);
    }

    /**
     * Accepts two spellings, lianbo and ifengLianbo, in any case.
     */
    public static boolean isLianBo(String memberType) {
        return IfengType.TYPE_TOPIC_LIANBO.equalsIgnoreCase(memberType) || IfengType.TYPE_TOPIC_AFFILIATE.equalsIgnoreCase(memberType);
    }


    public static boolean isFocus(String memberType) {
        return IfengType.TYPE_TOPIC_IFENGFOCUS.equalsIgnoreCase(memberType) || IfengType.TYPE_TOPIC_FOCUS.equalsIgnoreCase(memberType);
    }

    public static boolean isColumn(String memberType) {
        return IfengType.TYPE_COLUMN.equalsIgnoreCase(memberType);
    }

    public static boolean isFM(String memberType) {
        return IfengType.TYPE_FM.equalsIgnoreCase(memberType);
    }


    public static boolean isH5(String memberType) {
        // Uses case-sensitive equals, so only the two exact spellings match; "IfengVideoPlayer" or
        // null returns false.
        return IfengType.TYPE_H5_HIGHCASE.equals(memberType) || IfengType.TYPE_H5_LOWCASE.equals(memberType);
    }


    public static boolean isText(String type) {
        return IfengType.TYPE_TEXT.equalsIgnoreCase(type);
    }


    public static boolean isWeMedia(String type) {
        return IfengType.WEMEDIA.equalsIgnoreCase(type);
    }

}
