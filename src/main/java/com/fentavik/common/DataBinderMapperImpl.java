/*
 * Turns an Android layout resource id plus an inflated root view into the matching typed
 * ViewDataBinding object for this module's layouts. A layout id is first translated into a small
 * local number (1 to 64) through a sparse table. That number picks one of two switch methods, and
 * the case inside it checks the root view's tag before constructing the binding class. Two lazily
 * built holder tables give the reverse direction: tag string to layout id, and binding-variable id
 * to name. collectDependencies names two further mappers for anything this table does not cover.
 */
package com.fentavik.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fentavik.common.databinding.ActivityApiLogDetailBindingImpl;
import com.fentavik.common.databinding.ActivityApiLogListBindingImpl;
import com.fentavik.common.databinding.ActivityPhotoViewBindingImpl;
import com.fentavik.common.databinding.ActivityReportBindingImpl;
import com.fentavik.common.databinding.ActivitySelectCityBindingImpl;
import com.fentavik.common.databinding.ActivityVideoPlayBindingImpl;
import com.fentavik.common.databinding.ActivityWebviewBindingImpl;
import com.fentavik.common.databinding.ActivityWebviewContentBindingImpl;
import com.fentavik.common.databinding.BaseFragmentLayoutBindingImpl;
import com.fentavik.common.databinding.DialogAddFriendBindingImpl;
import com.fentavik.common.databinding.DialogAlertTeenagersBindingImpl;
import com.fentavik.common.databinding.DialogAudioPlayBindingImpl;
import com.fentavik.common.databinding.DialogBalanceExchangeBeanBottomBindingImpl;
import com.fentavik.common.databinding.DialogCallBindingImpl;
import com.fentavik.common.databinding.DialogChatMessageBindingImpl;
import com.fentavik.common.databinding.DialogChatSignBindingImpl;
import com.fentavik.common.databinding.DialogCitySelectBottomBindingImpl;
import com.fentavik.common.databinding.DialogCommentBottomBindingImpl;
import com.fentavik.common.databinding.DialogCommentEmojiBottomBindingImpl;
import com.fentavik.common.databinding.DialogCommentLongClickMenuBottomBindingImpl;
import com.fentavik.common.databinding.DialogCommentReplyBottomBindingImpl;
import com.fentavik.common.databinding.DialogCompleteAuthenticationBindingImpl;
import com.fentavik.common.databinding.DialogCompleteTaskBindingImpl;
import com.fentavik.common.databinding.DialogDatetimeBottomBindingImpl;
import com.fentavik.common.databinding.DialogDynamicRecommendChangeWorksBindingImpl;
import com.fentavik.common.databinding.DialogDynamicShareBottomBindingImpl;
import com.fentavik.common.databinding.DialogExAwardRuleBindingImpl;
import com.fentavik.common.databinding.DialogFirstRechargeBindingImpl;
import com.fentavik.common.databinding.DialogFirstRechargeBottomBindingImpl;
import com.fentavik.common.databinding.DialogGiftBottomBindingImpl;
import com.fentavik.common.databinding.DialogHeartbeatBindingImpl;
import com.fentavik.common.databinding.DialogHomeAgeFilterBindingImpl;
import com.fentavik.common.databinding.DialogInviteGiftBindingImpl;
import com.fentavik.common.databinding.DialogInviteGiftBottomBindingImpl;
import com.fentavik.common.databinding.DialogMatchMakerBindingImpl;
import com.fentavik.common.databinding.DialogMyFollowMoreMenuBottomBindingImpl;
import com.fentavik.common.databinding.DialogNewUploadHeadTipBindingImpl;
import com.fentavik.common.databinding.DialogOpenPermissionBindingImpl;
import com.fentavik.common.databinding.DialogPayBottomBindingImpl;
import com.fentavik.common.databinding.DialogPerfectDataBirthdayBindingImpl;
import com.fentavik.common.databinding.DialogPermissionBindingImpl;
import com.fentavik.common.databinding.DialogPlayGiveGiftBindingImpl;
import com.fentavik.common.databinding.DialogProvinceCityAreaSelectBottomBindingImpl;
import com.fentavik.common.databinding.DialogPulicBindingImpl;
import com.fentavik.common.databinding.DialogPunishBindingImpl;
import com.fentavik.common.databinding.DialogRealPeopleBindingImpl;
import com.fentavik.common.databinding.DialogRechargeBeanBottomBindingImpl;
import com.fentavik.common.databinding.DialogReportBindingImpl;
import com.fentavik.common.databinding.DialogShowCpBindingImpl;
import com.fentavik.common.databinding.DialogSignBindingImpl;
import com.fentavik.common.databinding.DialogSignPrizeBindingImpl;
import com.fentavik.common.databinding.DialogSignPrizeMoreBindingImpl;
import com.fentavik.common.databinding.DialogSuperNotSingleBindingImpl;
import com.fentavik.common.databinding.DialogTaskCardPromptBindingImpl;
import com.fentavik.common.databinding.DialogTopPermissionAlertdialogBindingImpl;
import com.fentavik.common.databinding.DialogVersionUpdateBindingImpl;
import com.fentavik.common.databinding.DialogVipGiftTipBindingImpl;
import com.fentavik.common.databinding.FragmentEmptyBindingImpl;
import com.fentavik.common.databinding.ItemApiLogBindingImpl;
import com.fentavik.common.databinding.ItemSettingBindingImpl;
import com.fentavik.common.databinding.LayoutCommonToolbarBindingImpl;
import com.fentavik.common.databinding.LayoutSmsCodeBindingImpl;
import com.fentavik.common.databinding.TestActivityLiveRoomAnchorBindingImpl;
import com.fentavik.common.databinding.TestActivityLiveRoomAudienceBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the data binding library. Four pieces must agree with each other: the LAYOUT_
 * constants, INTERNAL_LAYOUT_ID_LOOKUP, the switch cases and InnerLayoutIdLookup. To add a layout,
 * give it the next constant, put it into both tables, and add a case to the switch method that
 * matches its (id - 1) / 50 group; missing any of these makes that layout resolve to null or fail
 * its tag check.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 64 with no gaps, and none is 0. SparseIntArray.get returns 0 for a
   * missing key, so getDataBinder reads 0 as "not one of this module's layouts". A constant of 0
   * would be indistinguishable from a miss.
   */
  private static final int LAYOUT_ACTIVITYAPILOGDETAIL = 1;

  private static final int LAYOUT_ACTIVITYAPILOGLIST = 2;

  private static final int LAYOUT_ACTIVITYPHOTOVIEW = 3;

  private static final int LAYOUT_ACTIVITYREPORT = 4;

  private static final int LAYOUT_ACTIVITYSELECTCITY = 5;

  private static final int LAYOUT_ACTIVITYVIDEOPLAY = 6;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 7;

  private static final int LAYOUT_ACTIVITYWEBVIEWCONTENT = 8;

  private static final int LAYOUT_BASEFRAGMENTLAYOUT = 9;

  private static final int LAYOUT_DIALOGADDFRIEND = 10;

  private static final int LAYOUT_DIALOGALERTTEENAGERS = 11;

  private static final int LAYOUT_DIALOGAUDIOPLAY = 12;

  private static final int LAYOUT_DIALOGBALANCEEXCHANGEBEANBOTTOM = 13;

  private static final int LAYOUT_DIALOGCALL = 14;

  private static final int LAYOUT_DIALOGCHATMESSAGE = 15;

  private static final int LAYOUT_DIALOGCHATSIGN = 16;

  private static final int LAYOUT_DIALOGCITYSELECTBOTTOM = 17;

  private static final int LAYOUT_DIALOGCOMMENTBOTTOM = 18;

  private static final int LAYOUT_DIALOGCOMMENTEMOJIBOTTOM = 19;

  private static final int LAYOUT_DIALOGCOMMENTLONGCLICKMENUBOTTOM = 20;

  private static final int LAYOUT_DIALOGCOMMENTREPLYBOTTOM = 21;

  private static final int LAYOUT_DIALOGCOMPLETEAUTHENTICATION = 22;

  private static final int LAYOUT_DIALOGCOMPLETETASK = 23;

  private static final int LAYOUT_DIALOGDATETIMEBOTTOM = 24;

  private static final int LAYOUT_DIALOGDYNAMICRECOMMENDCHANGEWORKS = 25;

  private static final int LAYOUT_DIALOGDYNAMICSHAREBOTTOM = 26;

  private static final int LAYOUT_DIALOGEXAWARDRULE = 27;

  private static final int LAYOUT_DIALOGFIRSTRECHARGE = 28;

  private static final int LAYOUT_DIALOGFIRSTRECHARGEBOTTOM = 29;

  private static final int LAYOUT_DIALOGGIFTBOTTOM = 30;

  private static final int LAYOUT_DIALOGHEARTBEAT = 31;

  private static final int LAYOUT_DIALOGHOMEAGEFILTER = 32;

  private static final int LAYOUT_DIALOGINVITEGIFT = 33;

  private static final int LAYOUT_DIALOGINVITEGIFTBOTTOM = 34;

  private static final int LAYOUT_DIALOGMATCHMAKER = 35;

  private static final int LAYOUT_DIALOGMYFOLLOWMOREMENUBOTTOM = 36;

  private static final int LAYOUT_DIALOGNEWUPLOADHEADTIP = 37;

  private static final int LAYOUT_DIALOGOPENPERMISSION = 38;

  private static final int LAYOUT_DIALOGPAYBOTTOM = 39;

  private static final int LAYOUT_DIALOGPERFECTDATABIRTHDAY = 40;

  private static final int LAYOUT_DIALOGPERMISSION = 41;

  private static final int LAYOUT_DIALOGPLAYGIVEGIFT = 42;

  private static final int LAYOUT_DIALOGPROVINCECITYAREASELECTBOTTOM = 43;

  private static final int LAYOUT_DIALOGPULIC = 44;

  private static final int LAYOUT_DIALOGPUNISH = 45;

  private static final int LAYOUT_DIALOGREALPEOPLE = 46;

  private static final int LAYOUT_DIALOGRECHARGEBEANBOTTOM = 47;

  private static final int LAYOUT_DIALOGREPORT = 48;

  private static final int LAYOUT_DIALOGSHOWCP = 49;

  /**
   * Highest id in the first dispatch group: (50 - 1) / 50 = 0, so this layout's case must live in
   * internalGetViewDataBinding0.
   */
  private static final int LAYOUT_DIALOGSIGN = 50;

  /**
   * Lowest id in the second group: (51 - 1) / 50 = 1, so this and every later constant is handled
   * in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_DIALOGSIGNPRIZE = 51;

  private static final int LAYOUT_DIALOGSIGNPRIZEMORE = 52;

  private static final int LAYOUT_DIALOGSUPERNOTSINGLE = 53;

  private static final int LAYOUT_DIALOGTASKCARDPROMPT = 54;

  private static final int LAYOUT_DIALOGTOPPERMISSIONALERTDIALOG = 55;

  private static final int LAYOUT_DIALOGVERSIONUPDATE = 56;

  private static final int LAYOUT_DIALOGVIPGIFTTIP = 57;

  /**
   * (58 - 1) / 50 = 57 / 50 = 1 in integer division, which is why fragment_empty is switched in
   * the second method rather than with the other layouts above it.
   */
  private static final int LAYOUT_FRAGMENTEMPTY = 58;

  private static final int LAYOUT_ITEMAPILOG = 59;

  private static final int LAYOUT_ITEMSETTING = 60;

  private static final int LAYOUT_LAYOUTCOMMONTOOLBAR = 61;

  private static final int LAYOUT_LAYOUTSMSCODE = 62;

  private static final int LAYOUT_TESTACTIVITYLIVEROOMANCHOR = 63;

  /**
   * The last constant, 64, is also the entry count, and it matches the initial capacities of both
   * lookup tables. Going past 100 would give a group index of 2, which the dispatch switch in
   * getDataBinder has no case for.
   */
  private static final int LAYOUT_TESTACTIVITYLIVEROOMAUDIENCE = 64;

  /**
   * Maps R.layout resource ids, which are large values assigned by the resource build, to the
   * compact local ids above. Switching on compact values keeps the case labels independent of
   * resource numbering. The table is filled once, when this class is initialised.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(64);

  static {
    // Each put pairs one layout resource with its constant. Order does not matter to
    // SparseIntArray, but keeping it alphabetical and in step with the constants makes a missing
    // entry easy to spot. A layout left out here makes getDataBinder return null even when a
    // switch case exists for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_api_log_detail, LAYOUT_ACTIVITYAPILOGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_api_log_list, LAYOUT_ACTIVITYAPILOGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo_view, LAYOUT_ACTIVITYPHOTOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report, LAYOUT_ACTIVITYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_city, LAYOUT_ACTIVITYSELECTCITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_play, LAYOUT_ACTIVITYVIDEOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview_content, LAYOUT_ACTIVITYWEBVIEWCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_fragment_layout, LAYOUT_BASEFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_friend, LAYOUT_DIALOGADDFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_alert_teenagers, LAYOUT_DIALOGALERTTEENAGERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_audio_play, LAYOUT_DIALOGAUDIOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_balance_exchange_bean_bottom, LAYOUT_DIALOGBALANCEEXCHANGEBEANBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_call, LAYOUT_DIALOGCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_message, LAYOUT_DIALOGCHATMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_sign, LAYOUT_DIALOGCHATSIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_city_select_bottom, LAYOUT_DIALOGCITYSELECTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_bottom, LAYOUT_DIALOGCOMMENTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_emoji_bottom, LAYOUT_DIALOGCOMMENTEMOJIBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_long_click_menu_bottom, LAYOUT_DIALOGCOMMENTLONGCLICKMENUBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_reply_bottom, LAYOUT_DIALOGCOMMENTREPLYBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_complete_authentication, LAYOUT_DIALOGCOMPLETEAUTHENTICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_complete_task, LAYOUT_DIALOGCOMPLETETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_datetime_bottom, LAYOUT_DIALOGDATETIMEBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dynamic_recommend_change_works, LAYOUT_DIALOGDYNAMICRECOMMENDCHANGEWORKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dynamic_share_bottom, LAYOUT_DIALOGDYNAMICSHAREBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ex_award_rule, LAYOUT_DIALOGEXAWARDRULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_first_recharge, LAYOUT_DIALOGFIRSTRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_first_recharge_bottom, LAYOUT_DIALOGFIRSTRECHARGEBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gift_bottom, LAYOUT_DIALOGGIFTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_heartbeat, LAYOUT_DIALOGHEARTBEAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_home_age_filter, LAYOUT_DIALOGHOMEAGEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_invite_gift, LAYOUT_DIALOGINVITEGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_invite_gift_bottom, LAYOUT_DIALOGINVITEGIFTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_match_maker, LAYOUT_DIALOGMATCHMAKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_my_follow_more_menu_bottom, LAYOUT_DIALOGMYFOLLOWMOREMENUBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_new_upload_head_tip, LAYOUT_DIALOGNEWUPLOADHEADTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_open_permission, LAYOUT_DIALOGOPENPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pay_bottom, LAYOUT_DIALOGPAYBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_perfect_data_birthday, LAYOUT_DIALOGPERFECTDATABIRTHDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission, LAYOUT_DIALOGPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_play_give_gift, LAYOUT_DIALOGPLAYGIVEGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_province_city_area_select_bottom, LAYOUT_DIALOGPROVINCECITYAREASELECTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pulic, LAYOUT_DIALOGPULIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_punish, LAYOUT_DIALOGPUNISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_real_people, LAYOUT_DIALOGREALPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_recharge_bean_bottom, LAYOUT_DIALOGRECHARGEBEANBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_report, LAYOUT_DIALOGREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_show_cp, LAYOUT_DIALOGSHOWCP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sign, LAYOUT_DIALOGSIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sign_prize, LAYOUT_DIALOGSIGNPRIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sign_prize_more, LAYOUT_DIALOGSIGNPRIZEMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_super_not_single, LAYOUT_DIALOGSUPERNOTSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_task_card_prompt, LAYOUT_DIALOGTASKCARDPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_top_permission_alertdialog, LAYOUT_DIALOGTOPPERMISSIONALERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_version_update, LAYOUT_DIALOGVERSIONUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_vip_gift_tip, LAYOUT_DIALOGVIPGIFTTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_empty, LAYOUT_FRAGMENTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_api_log, LAYOUT_ITEMAPILOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_setting, LAYOUT_ITEMSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_common_toolbar, LAYOUT_LAYOUTCOMMONTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_sms_code, LAYOUT_LAYOUTSMSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.test_activity_live_room_anchor, LAYOUT_TESTACTIVITYLIVEROOMANCHOR);
    // Final entry, local id 64. After this block the table holds exactly 64 pairs, one for each
    // constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.test_activity_live_room_audience, LAYOUT_TESTACTIVITYLIVEROOMAUDIENCE);
  }

  /**
   * Single-root binding lookup. Translates layoutId to a local id, insists that the view carries a
   * tag, then hands off to the group method chosen by the local id. The result is null when the
   * layout does not belong to this module. It throws when a known layout's view has no tag or the
   * wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId from another module, or any value not put into the table, comes back as the
    // default 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive ids belong here. Returning null for the rest lets the data binding library try
    // the dependency mappers listed by collectDependencies.
    if(localizedLayoutId > 0) {
      // The root view's tag is the marker that names which layout and variant the view was
      // inflated from. Each switch case compares it against the one string it accepts.
      final Object tag = view.getTag();
      // The null check runs before dispatch. An untagged root for any known layout fails here with
      // a RuntimeException, not with the IllegalArgumentException thrown for a tag that is present
      // but wrong.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Splits the 64 ids into groups of 50 so that neither switch method grows too large.
      // Example: activity_webview has local id 7, and (7 - 1) / 50 = 0, so group 0 handles it.
      // dialog_sign_prize has id 51, and 50 / 50 = 1, so group 1 handles it. The subtraction of 1
      // keeps id 50 in group 0.
      int switchResult = (localizedLayoutId - 1) / 50;
      // Only groups 0 and 1 exist, which covers ids 1 to 100. Any other group index falls out of
      // the switch to the null return below.
      switch(switchResult) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for layouts not in the table and for group indexes without a case. Callers must
    // treat null as "not handled by this mapper".
    return null;
  }

  /**
   * Handles local ids 1 to 50. Every case follows the same pattern. If the tag equals the exact
   * string expected for that layout, a new binding object is built on the given view with the
   * given component. Otherwise an IllegalArgumentException is thrown whose message names the
   * layout and shows the tag that was received.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    // Switches on the local id, not on the resource id, so the case labels are the LAYOUT_
    // constants declared above.
    switch(localizedLayoutId) {
      // Local id 1. The pattern of this case repeats for every layout below, so a change to one
      // case usually belongs in all of them.
      case  LAYOUT_ACTIVITYAPILOGDETAIL: {
        // Calling equals on the string literal works for any tag type. A non-String tag, or a
        // string for another layout or variant, simply does not match and drops through to the
        // throw, with no ClassCastException.
        if("layout/activity_api_log_detail_0".equals(tag)) {
          return new ActivityApiLogDetailBindingImpl(component, view);
        }
        // The exception message includes the received tag. When a view was inflated from a
        // different layout than the id passed in, the message shows both names, which makes the
        // mismatch visible.
        throw new IllegalArgumentException("The tag for activity_api_log_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPILOGLIST: {
        if("layout/activity_api_log_list_0".equals(tag)) {
          return new ActivityApiLogListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_api_log_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPHOTOVIEW: {
        if("layout/activity_photo_view_0".equals(tag)) {
          return new ActivityPhotoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_photo_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREPORT: {
        if("layout/activity_report_0".equals(tag)) {
          return new ActivityReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_report is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTCITY: {
        if("layout/activity_select_city_0".equals(tag)) {
          return new ActivitySelectCityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_city is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIDEOPLAY: {
        if("layout/activity_video_play_0".equals(tag)) {
          return new ActivityVideoPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEBVIEW: {
        if("layout/activity_webview_0".equals(tag)) {
          return new ActivityWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEBVIEWCONTENT: {
        if("layout/activity_webview_content_0".equals(tag)) {
          return new ActivityWebviewContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview_content is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEFRAGMENTLAYOUT: {
        if("layout/base_fragment_layout_0".equals(tag)) {
          return new BaseFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGADDFRIEND: {
        if("layout/dialog_add_friend_0".equals(tag)) {
          return new DialogAddFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_add_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGALERTTEENAGERS: {
        if("layout/dialog_alert_teenagers_0".equals(tag)) {
          return new DialogAlertTeenagersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_alert_teenagers is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGAUDIOPLAY: {
        if("layout/dialog_audio_play_0".equals(tag)) {
          return new DialogAudioPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_audio_play is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBALANCEEXCHANGEBEANBOTTOM: {
        if("layout/dialog_balance_exchange_bean_bottom_0".equals(tag)) {
          return new DialogBalanceExchangeBeanBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_balance_exchange_bean_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCALL: {
        if("layout/dialog_call_0".equals(tag)) {
          return new DialogCallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_call is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHATMESSAGE: {
        if("layout/dialog_chat_message_0".equals(tag)) {
          return new DialogChatMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_message is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHATSIGN: {
        if("layout/dialog_chat_sign_0".equals(tag)) {
          return new DialogChatSignBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_sign is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCITYSELECTBOTTOM: {
        if("layout/dialog_city_select_bottom_0".equals(tag)) {
          return new DialogCitySelectBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_city_select_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMMENTBOTTOM: {
        if("layout/dialog_comment_bottom_0".equals(tag)) {
          return new DialogCommentBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_comment_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMMENTEMOJIBOTTOM: {
        if("layout/dialog_comment_emoji_bottom_0".equals(tag)) {
          return new DialogCommentEmojiBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_comment_emoji_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMMENTLONGCLICKMENUBOTTOM: {
        if("layout/dialog_comment_long_click_menu_bottom_0".equals(tag)) {
          return new DialogCommentLongClickMenuBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_comment_long_click_menu_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMMENTREPLYBOTTOM: {
        if("layout/dialog_comment_reply_bottom_0".equals(tag)) {
          return new DialogCommentReplyBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_comment_reply_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMPLETEAUTHENTICATION: {
        if("layout/dialog_complete_authentication_0".equals(tag)) {
          return new DialogCompleteAuthenticationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_complete_authentication is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCOMPLETETASK: {
        if("layout/dialog_complete_task_0".equals(tag)) {
          return new DialogCompleteTaskBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_complete_task is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDATETIMEBOTTOM: {
        if("layout/dialog_datetime_bottom_0".equals(tag)) {
          return new DialogDatetimeBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_datetime_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDYNAMICRECOMMENDCHANGEWORKS: {
        if("layout/dialog_dynamic_recommend_change_works_0".equals(tag)) {
          return new DialogDynamicRecommendChangeWorksBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_dynamic_recommend_change_works is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDYNAMICSHAREBOTTOM: {
        if("layout/dialog_dynamic_share_bottom_0".equals(tag)) {
          return new DialogDynamicShareBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_dynamic_share_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEXAWARDRULE: {
        if("layout/dialog_ex_award_rule_0".equals(tag)) {
          return new DialogExAwardRuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_ex_award_rule is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFIRSTRECHARGE: {
        if("layout/dialog_first_recharge_0".equals(tag)) {
          return new DialogFirstRechargeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_first_recharge is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFIRSTRECHARGEBOTTOM: {
        if("layout/dialog_first_recharge_bottom_0".equals(tag)) {
          return new DialogFirstRechargeBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_first_recharge_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGGIFTBOTTOM: {
        if("layout/dialog_gift_bottom_0".equals(tag)) {
          return new DialogGiftBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_gift_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGHEARTBEAT: {
        if("layout/dialog_heartbeat_0".equals(tag)) {
          return new DialogHeartbeatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_heartbeat is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGHOMEAGEFILTER: {
        if("layout/dialog_home_age_filter_0".equals(tag)) {
          return new DialogHomeAgeFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_home_age_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINVITEGIFT: {
        if("layout/dialog_invite_gift_0".equals(tag)) {
          return new DialogInviteGiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_invite_gift is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINVITEGIFTBOTTOM: {
        if("layout/dialog_invite_gift_bottom_0".equals(tag)) {
          return new DialogInviteGiftBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_invite_gift_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMATCHMAKER: {
        if("layout/dialog_match_maker_0".equals(tag)) {
          return new DialogMatchMakerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_match_maker is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMYFOLLOWMOREMENUBOTTOM: {
        if("layout/dialog_my_follow_more_menu_bottom_0".equals(tag)) {
          return new DialogMyFollowMoreMenuBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_my_follow_more_menu_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNEWUPLOADHEADTIP: {
        if("layout/dialog_new_upload_head_tip_0".equals(tag)) {
          return new DialogNewUploadHeadTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_new_upload_head_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGOPENPERMISSION: {
        if("layout/dialog_open_permission_0".equals(tag)) {
          return new DialogOpenPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_open_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPAYBOTTOM: {
        if("layout/dialog_pay_bottom_0".equals(tag)) {
          return new DialogPayBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_pay_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPERFECTDATABIRTHDAY: {
        if("layout/dialog_perfect_data_birthday_0".equals(tag)) {
          return new DialogPerfectDataBirthdayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_perfect_data_birthday is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPERMISSION: {
        if("layout/dialog_permission_0".equals(tag)) {
          return new DialogPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPLAYGIVEGIFT: {
        if("layout/dialog_play_give_gift_0".equals(tag)) {
          return new DialogPlayGiveGiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_play_give_gift is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPROVINCECITYAREASELECTBOTTOM: {
        if("layout/dialog_province_city_area_select_bottom_0".equals(tag)) {
          return new DialogProvinceCityAreaSelectBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_province_city_area_select_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPULIC: {
        if("layout/dialog_pulic_0".equals(tag)) {
          return new DialogPulicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_pulic is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPUNISH: {
        if("layout/dialog_punish_0".equals(tag)) {
          return new DialogPunishBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_punish is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREALPEOPLE: {
        if("layout/dialog_real_people_0".equals(tag)) {
          return new DialogRealPeopleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_real_people is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGRECHARGEBEANBOTTOM: {
        if("layout/dialog_recharge_bean_bottom_0".equals(tag)) {
          return new DialogRechargeBeanBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_recharge_bean_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREPORT: {
        if("layout/dialog_report_0".equals(tag)) {
          return new DialogReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_report is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHOWCP: {
        if("layout/dialog_show_cp_0".equals(tag)) {
          return new DialogShowCpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_show_cp is invalid. Received: " + tag);
      }
      // Local id 50, the last case in this group. The next layout in alphabetical order,
      // dialog_sign_prize, is id 51 and lives in internalGetViewDataBinding1, so the two must not
      // be confused when entries are inserted.
      case  LAYOUT_DIALOGSIGN: {
        if("layout/dialog_sign_0".equals(tag)) {
          return new DialogSignBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sign is invalid. Received: " + tag);
      }
    }
    // Returned for any local id that reaches this method without a case here. With the current
    // dispatch, only ids 1 to 50 are routed to this method.
    return null;
  }

  /**
   * Handles local ids 51 to 64, which is everything whose (id - 1) / 50 equals 1. The
   * tag-check-then-construct pattern is the same as in the first group. New layouts numbered 65 to
   * 100 would need their cases added here.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Local id 51, the first id in this group. See the worked split in getDataBinder for why it
      // lands here and not in the first method.
      case  LAYOUT_DIALOGSIGNPRIZE: {
        if("layout/dialog_sign_prize_0".equals(tag)) {
          return new DialogSignPrizeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sign_prize is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSIGNPRIZEMORE: {
        if("layout/dialog_sign_prize_more_0".equals(tag)) {
          return new DialogSignPrizeMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sign_prize_more is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSUPERNOTSINGLE: {
        if("layout/dialog_super_not_single_0".equals(tag)) {
          return new DialogSuperNotSingleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_super_not_single is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTASKCARDPROMPT: {
        if("layout/dialog_task_card_prompt_0".equals(tag)) {
          return new DialogTaskCardPromptBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_task_card_prompt is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTOPPERMISSIONALERTDIALOG: {
        if("layout/dialog_top_permission_alertdialog_0".equals(tag)) {
          return new DialogTopPermissionAlertdialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_top_permission_alertdialog is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVERSIONUPDATE: {
        if("layout/dialog_version_update_0".equals(tag)) {
          return new DialogVersionUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_version_update is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVIPGIFTTIP: {
        if("layout/dialog_vip_gift_tip_0".equals(tag)) {
          return new DialogVipGiftTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_vip_gift_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEMPTY: {
        if("layout/fragment_empty_0".equals(tag)) {
          return new FragmentEmptyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMAPILOG: {
        if("layout/item_api_log_0".equals(tag)) {
          return new ItemApiLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_api_log is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSETTING: {
        if("layout/item_setting_0".equals(tag)) {
          return new ItemSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCOMMONTOOLBAR: {
        if("layout/layout_common_toolbar_0".equals(tag)) {
          return new LayoutCommonToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_common_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSMSCODE: {
        if("layout/layout_sms_code_0".equals(tag)) {
          return new LayoutSmsCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sms_code is invalid. Received: " + tag);
      }
      case  LAYOUT_TESTACTIVITYLIVEROOMANCHOR: {
        if("layout/test_activity_live_room_anchor_0".equals(tag)) {
          return new TestActivityLiveRoomAnchorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for test_activity_live_room_anchor is invalid. Received: " + tag);
      }
      // Local id 64, the highest assigned. The matching put in INTERNAL_LAYOUT_ID_LOOKUP and the
      // key in InnerLayoutIdLookup are also the last entries of their tables.
      case  LAYOUT_TESTACTIVITYLIVEROOMAUDIENCE: {
        if("layout/test_activity_live_room_audience_0".equals(tag)) {
          return new TestActivityLiveRoomAudienceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for test_activity_live_room_audience is invalid. Received: " + tag);
      }
    }
    // Reached only when a local id has no case in this method. It gives the same null result as an
    // unknown layout.
    return null;
  }

  /**
   * Multi-root variant, used when a layout inflates to several top-level views. It returns null
   * for an empty or null array. For a known layout it validates the first view's tag and then also
   * returns null, because none of this module's layouts has a multi-root binding case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Guards the views[0] access below. A null or zero-length array returns null instead of
    // throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as the single-view method. A miss gives 0 and skips the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. Tags on the other roots are not read here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that gets here yields null, so a multi-root request is always left to the
    // dependency mappers or the caller.
    return null;
  }

  /**
   * Reverse lookup from a view tag string to its layout resource id. Returns 0 for a null tag or a
   * tag this module does not know. That is the same "no match" value the library uses, so the
   * caller can go on to other mappers.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked up front so that a null tag returns 0 at once.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup builds its whole map. Keys must match the tag
    // strings exactly, including the "layout/" prefix and the "_0" suffix.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A null from the map means the key is missing. It becomes 0 so that unboxing never sees null.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding-variable id to the name it was registered under. It has no default:
   * SparseArray.get returns null for ids other than 0, 1 and 2.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Touching InnerBrLookup.sKeys triggers that holder class's one-time static initialisation, so
    // the name table is built only when a name is first requested.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers that the data binding library merges with this one. Layouts and
   * variable ids missing from this class's tables are resolved through them. Each call builds a
   * new list with new mapper instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The library's base adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The mapper from the effecthandler package, so that its layouts can be bound through the same
    // merged lookup as this module's.
    result.add(new com.aiyaapp.aiya.effecthandler.DataBinderMapperImpl());
    return result;
  }

  /**
   * A holder class for variable names. Because it is a separate nested class, its table is built
   * on first use and not when DataBinderMapperImpl itself is initialised.
   */
  private static class InnerBrLookup {
    /**
     * Sized for exactly the three ids put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Id 0 is "_all", followed by the two variable names 1 and 2. convertBrIdToString returns
      // these strings verbatim.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "fragment");
    }
  }

  /**
   * A holder class for the tag-to-layout map read by getLayoutId. As with InnerBrLookup, Java
   * initialises it only on first access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keyed by the full tag string. The values are the same R.layout ids that
     * INTERNAL_LAYOUT_ID_LOOKUP uses as keys, so the two tables describe the same 64 layouts in
     * opposite directions.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(64);

    static {
      // Each key is built as "layout/" plus the layout name plus "_0". It is the same literal that
      // the matching switch case compares against the view tag, so a key edited here must also
      // change there.
      sKeys.put("layout/activity_api_log_detail_0", R.layout.activity_api_log_detail);
      sKeys.put("layout/activity_api_log_list_0", R.layout.activity_api_log_list);
      sKeys.put("layout/activity_photo_view_0", R.layout.activity_photo_view);
      sKeys.put("layout/activity_report_0", R.layout.activity_report);
      sKeys.put("layout/activity_select_city_0", R.layout.activity_select_city);
      sKeys.put("layout/activity_video_play_0", R.layout.activity_video_play);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout/activity_webview_content_0", R.layout.activity_webview_content);
      sKeys.put("layout/base_fragment_layout_0", R.layout.base_fragment_layout);
      sKeys.put("layout/dialog_add_friend_0", R.layout.dialog_add_friend);
      sKeys.put("layout/dialog_alert_teenagers_0", R.layout.dialog_alert_teenagers);
      sKeys.put("layout/dialog_audio_play_0", R.layout.dialog_audio_play);
      sKeys.put("layout/dialog_balance_exchange_bean_bottom_0", R.layout.dialog_balance_exchange_bean_bottom);
      sKeys.put("layout/dialog_call_0", R.layout.dialog_call);
      sKeys.put("layout/dialog_chat_message_0", R.layout.dialog_chat_message);
      sKeys.put("layout/dialog_chat_sign_0", R.layout.dialog_chat_sign);
      sKeys.put("layout/dialog_city_select_bottom_0", R.layout.dialog_city_select_bottom);
      sKeys.put("layout/dialog_comment_bottom_0", R.layout.dialog_comment_bottom);
      sKeys.put("layout/dialog_comment_emoji_bottom_0", R.layout.dialog_comment_emoji_bottom);
      sKeys.put("layout/dialog_comment_long_click_menu_bottom_0", R.layout.dialog_comment_long_click_menu_bottom);
      sKeys.put("layout/dialog_comment_reply_bottom_0", R.layout.dialog_comment_reply_bottom);
      sKeys.put("layout/dialog_complete_authentication_0", R.layout.dialog_complete_authentication);
      sKeys.put("layout/dialog_complete_task_0", R.layout.dialog_complete_task);
      sKeys.put("layout/dialog_datetime_bottom_0", R.layout.dialog_datetime_bottom);
      sKeys.put("layout/dialog_dynamic_recommend_change_works_0", R.layout.dialog_dynamic_recommend_change_works);
      sKeys.put("layout/dialog_dynamic_share_bottom_0", R.layout.dialog_dynamic_share_bottom);
      sKeys.put("layout/dialog_ex_award_rule_0", R.layout.dialog_ex_award_rule);
      sKeys.put("layout/dialog_first_recharge_0", R.layout.dialog_first_recharge);
      sKeys.put("layout/dialog_first_recharge_bottom_0", R.layout.dialog_first_recharge_bottom);
      sKeys.put("layout/dialog_gift_bottom_0", R.layout.dialog_gift_bottom);
      sKeys.put("layout/dialog_heartbeat_0", R.layout.dialog_heartbeat);
      sKeys.put("layout/dialog_home_age_filter_0", R.layout.dialog_home_age_filter);
      sKeys.put("layout/dialog_invite_gift_0", R.layout.dialog_invite_gift);
      sKeys.put("layout/dialog_invite_gift_bottom_0", R.layout.dialog_invite_gift_bottom);
      sKeys.put("layout/dialog_match_maker_0", R.layout.dialog_match_maker);
      sKeys.put("layout/dialog_my_follow_more_menu_bottom_0", R.layout.dialog_my_follow_more_menu_bottom);
      sKeys.put("layout/dialog_new_upload_head_tip_0", R.layout.dialog_new_upload_head_tip);
      sKeys.put("layout/dialog_open_permission_0", R.layout.dialog_open_permission);
      sKeys.put("layout/dialog_pay_bottom_0", R.layout.dialog_pay_bottom);
      sKeys.put("layout/dialog_perfect_data_birthday_0", R.layout.dialog_perfect_data_birthday);
      sKeys.put("layout/dialog_permission_0", R.layout.dialog_permission);
      sKeys.put("layout/dialog_play_give_gift_0", R.layout.dialog_play_give_gift);
      sKeys.put("layout/dialog_province_city_area_select_bottom_0", R.layout.dialog_province_city_area_select_bottom);
      sKeys.put("layout/dialog_pulic_0", R.layout.dialog_pulic);
      sKeys.put("layout/dialog_punish_0", R.layout.dialog_punish);
      sKeys.put("layout/dialog_real_people_0", R.layout.dialog_real_people);
      sKeys.put("layout/dialog_recharge_bean_bottom_0", R.layout.dialog_recharge_bean_bottom);
      sKeys.put("layout/dialog_report_0", R.layout.dialog_report);
      sKeys.put("layout/dialog_show_cp_0", R.layout.dialog_show_cp);
      sKeys.put("layout/dialog_sign_0", R.layout.dialog_sign);
      sKeys.put("layout/dialog_sign_prize_0", R.layout.dialog_sign_prize);
      sKeys.put("layout/dialog_sign_prize_more_0", R.layout.dialog_sign_prize_more);
      sKeys.put("layout/dialog_super_not_single_0", R.layout.dialog_super_not_single);
      sKeys.put("layout/dialog_task_card_prompt_0", R.layout.dialog_task_card_prompt);
      sKeys.put("layout/dialog_top_permission_alertdialog_0", R.layout.dialog_top_permission_alertdialog);
      sKeys.put("layout/dialog_version_update_0", R.layout.dialog_version_update);
      sKeys.put("layout/dialog_vip_gift_tip_0", R.layout.dialog_vip_gift_tip);
      sKeys.put("layout/fragment_empty_0", R.layout.fragment_empty);
      sKeys.put("layout/item_api_log_0", R.layout.item_api_log);
      sKeys.put("layout/item_setting_0", R.layout.item_setting);
      sKeys.put("layout/layout_common_toolbar_0", R.layout.layout_common_toolbar);
      sKeys.put("layout/layout_sms_code_0", R.layout.layout_sms_code);
      sKeys.put("layout/test_activity_live_room_anchor_0", R.layout.test_activity_live_room_anchor);
      // Last of the 64 keys. A layout added to the constants and switches but left out here still
      // binds, yet getLayoutId returns 0 for its tag.
      sKeys.put("layout/test_activity_live_room_audience_0", R.layout.test_activity_live_room_audience);
    }
  }
}
