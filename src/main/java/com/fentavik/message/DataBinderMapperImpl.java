/*
 * Maps this module's layout resources to their binding classes, so the data-binding runtime can
 * build the right binding for an inflated root view. A layout resource id is first turned into a
 * small local id from 1 to 32 through a static table. A switch then checks the root view's tag
 * against the one expected "layout/<name>_0" string and builds the matching binding
 * implementation. Going back from a tag string to a layout resource id, and from a
 * binding-variable id to its name, uses two nested tables that Java builds only on first access.
 * All tables are static, filled once in static initializers and only read afterwards; unknown ids
 * give null or 0, and collectDependencies names two more mappers for the runtime to consult.
 */
package com.fentavik.message;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fentavik.message.databinding.ActivityActiveValueBindingImpl;
import com.fentavik.message.databinding.ActivityBlackListBindingImpl;
import com.fentavik.message.databinding.ActivityCallBindingImpl;
import com.fentavik.message.databinding.ActivityCallInsufficientBalanceRechargeBindingImpl;
import com.fentavik.message.databinding.ActivityCallQuickMatingBindingImpl;
import com.fentavik.message.databinding.ActivityChatBindingImpl;
import com.fentavik.message.databinding.ActivityEditFriendRemarkBindingImpl;
import com.fentavik.message.databinding.ActivityFastReplyAddWordBindingImpl;
import com.fentavik.message.databinding.ActivityFastReplyBindingImpl;
import com.fentavik.message.databinding.ActivityFragmentRootBindingImpl;
import com.fentavik.message.databinding.ActivityFriendProfileBindingImpl;
import com.fentavik.message.databinding.ActivityInteractiveMessageBindingImpl;
import com.fentavik.message.databinding.ActivityMessageBindingImpl;
import com.fentavik.message.databinding.ActivityMessageDetailsBindingImpl;
import com.fentavik.message.databinding.ActivityTrtcAudioBindingImpl;
import com.fentavik.message.databinding.ActivityTrtcVideoBindingImpl;
import com.fentavik.message.databinding.DialogChatBigHornBindingImpl;
import com.fentavik.message.databinding.DialogChatGoOnSendGiftBindingImpl;
import com.fentavik.message.databinding.DialogChatSmsBottomBindingImpl;
import com.fentavik.message.databinding.DialogConversationMoreMenuBottomBindingImpl;
import com.fentavik.message.databinding.DialogGroupChatGiftBottomBindingImpl;
import com.fentavik.message.databinding.DialogGuessDialectBindingImpl;
import com.fentavik.message.databinding.DialogOpenNoticeBindingImpl;
import com.fentavik.message.databinding.DialogSpeedDatingBindingImpl;
import com.fentavik.message.databinding.DialogSweetCardGiftBottomBindingImpl;
import com.fentavik.message.databinding.DialogSweetCardRefuseBindingImpl;
import com.fentavik.message.databinding.FragmentCallLogBindingImpl;
import com.fentavik.message.databinding.FragmentConversationBindingImpl;
import com.fentavik.message.databinding.FragmentInteractiveFollowMessageBindingImpl;
import com.fentavik.message.databinding.FragmentInteractiveMessageBindingImpl;
import com.fentavik.message.databinding.FragmentIntimateBindingImpl;
import com.fentavik.message.databinding.FragmentMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each of the 32 layouts must appear in four places that agree: a LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in getDataBinder and its tag string in InnerLayoutIdLookup. If
 * a layout is left out of the lookup or the switch, getDataBinder returns null for it; if it is
 * left out of the tag map, getLayoutId returns 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run densely from 1 to 32 and must stay above 0, because SparseIntArray.get yields 0
   * for an absent key and getDataBinder treats 0 as "not one of this module's layouts". Each value
   * must also be unique, or two layouts would share one switch case.
   */
  private static final int LAYOUT_ACTIVITYACTIVEVALUE = 1;

  private static final int LAYOUT_ACTIVITYBLACKLIST = 2;

  private static final int LAYOUT_ACTIVITYCALL = 3;

  private static final int LAYOUT_ACTIVITYCALLINSUFFICIENTBALANCERECHARGE = 4;

  private static final int LAYOUT_ACTIVITYCALLQUICKMATING = 5;

  private static final int LAYOUT_ACTIVITYCHAT = 6;

  private static final int LAYOUT_ACTIVITYEDITFRIENDREMARK = 7;

  private static final int LAYOUT_ACTIVITYFASTREPLY = 8;

  private static final int LAYOUT_ACTIVITYFASTREPLYADDWORD = 9;

  private static final int LAYOUT_ACTIVITYFRAGMENTROOT = 10;

  private static final int LAYOUT_ACTIVITYFRIENDPROFILE = 11;

  private static final int LAYOUT_ACTIVITYINTERACTIVEMESSAGE = 12;

  private static final int LAYOUT_ACTIVITYMESSAGE = 13;

  private static final int LAYOUT_ACTIVITYMESSAGEDETAILS = 14;

  private static final int LAYOUT_ACTIVITYTRTCAUDIO = 15;

  private static final int LAYOUT_ACTIVITYTRTCVIDEO = 16;

  private static final int LAYOUT_DIALOGCHATBIGHORN = 17;

  private static final int LAYOUT_DIALOGCHATGOONSENDGIFT = 18;

  private static final int LAYOUT_DIALOGCHATSMSBOTTOM = 19;

  private static final int LAYOUT_DIALOGCONVERSATIONMOREMENUBOTTOM = 20;

  private static final int LAYOUT_DIALOGGROUPCHATGIFTBOTTOM = 21;

  private static final int LAYOUT_DIALOGGUESSDIALECT = 22;

  private static final int LAYOUT_DIALOGOPENNOTICE = 23;

  private static final int LAYOUT_DIALOGSPEEDDATING = 24;

  private static final int LAYOUT_DIALOGSWEETCARDGIFTBOTTOM = 25;

  private static final int LAYOUT_DIALOGSWEETCARDREFUSE = 26;

  private static final int LAYOUT_FRAGMENTCALLLOG = 27;

  private static final int LAYOUT_FRAGMENTCONVERSATION = 28;

  private static final int LAYOUT_FRAGMENTINTERACTIVEFOLLOWMESSAGE = 29;

  private static final int LAYOUT_FRAGMENTINTERACTIVEMESSAGE = 30;

  private static final int LAYOUT_FRAGMENTINTIMATE = 31;

  private static final int LAYOUT_FRAGMENTMESSAGE = 32;

  /**
   * Keyed by R.layout resource id and valued by the local LAYOUT_ constant. The initial capacity
   * of 32 equals the number of puts below, so the array does not have to grow while it is filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Runs once, when the class is initialized and before any getDataBinder call can read the
    // table; the methods below only read it afterwards.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_active_value, LAYOUT_ACTIVITYACTIVEVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_black_list, LAYOUT_ACTIVITYBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call, LAYOUT_ACTIVITYCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call_insufficient_balance_recharge, LAYOUT_ACTIVITYCALLINSUFFICIENTBALANCERECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call_quick_mating, LAYOUT_ACTIVITYCALLQUICKMATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_friend_remark, LAYOUT_ACTIVITYEDITFRIENDREMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fast_reply, LAYOUT_ACTIVITYFASTREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fast_reply_add_word, LAYOUT_ACTIVITYFASTREPLYADDWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fragment_root, LAYOUT_ACTIVITYFRAGMENTROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_friend_profile, LAYOUT_ACTIVITYFRIENDPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_interactive_message, LAYOUT_ACTIVITYINTERACTIVEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message, LAYOUT_ACTIVITYMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_details, LAYOUT_ACTIVITYMESSAGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trtc_audio, LAYOUT_ACTIVITYTRTCAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trtc_video, LAYOUT_ACTIVITYTRTCVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_big_horn, LAYOUT_DIALOGCHATBIGHORN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_go_on_send_gift, LAYOUT_DIALOGCHATGOONSENDGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_sms_bottom, LAYOUT_DIALOGCHATSMSBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_conversation_more_menu_bottom, LAYOUT_DIALOGCONVERSATIONMOREMENUBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_group_chat_gift_bottom, LAYOUT_DIALOGGROUPCHATGIFTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_guess_dialect, LAYOUT_DIALOGGUESSDIALECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_open_notice, LAYOUT_DIALOGOPENNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_speed_dating, LAYOUT_DIALOGSPEEDDATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sweet_card_gift_bottom, LAYOUT_DIALOGSWEETCARDGIFTBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sweet_card_refuse, LAYOUT_DIALOGSWEETCARDREFUSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_log, LAYOUT_FRAGMENTCALLLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_conversation, LAYOUT_FRAGMENTCONVERSATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interactive_follow_message, LAYOUT_FRAGMENTINTERACTIVEFOLLOWMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interactive_message, LAYOUT_FRAGMENTINTERACTIVEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_intimate, LAYOUT_FRAGMENTINTIMATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message, LAYOUT_FRAGMENTMESSAGE);
  }

  /**
   * Builds the binding for a single inflated root view: resource id to local id through
   * INTERNAL_LAYOUT_ID_LOOKUP, then a check that the view has a tag, then a switch that compares
   * that tag with the one string expected for the layout. Example: activity_chat's resource id
   * maps to 6, the switch picks LAYOUT_ACTIVITYCHAT, and a view tagged "layout/activity_chat_0"
   * yields a new ActivityChatBindingImpl(component, view).
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id that belongs to no layout in the table gives the SparseIntArray default of 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only known layouts reach the tag check. For any other id the method goes straight to
    // returning null, so an untagged view with an unknown layout id does not throw.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by every case. It is compared with String.equals, so a tag
      // that is not a String holding exactly the expected text never matches.
      final Object tag = view.getTag();
      // A missing tag fails here with a RuntimeException rather than with a per-layout
      // IllegalArgumentException below, so the two errors tell "no tag" apart from "wrong tag".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local id stored in the lookup, 1 through 32, has a case here, and each case either
      // returns a new binding or throws. Once this switch is entered, the method never falls
      // through to the final return.
      switch(localizedLayoutId) {
        // The expected tag is the layout name with a "layout/" prefix and a "_0" suffix. These are
        // the same strings InnerLayoutIdLookup uses as keys, so getLayoutId(tag) and this switch
        // agree on which layout a tag names.
        case  LAYOUT_ACTIVITYACTIVEVALUE: {
          if ("layout/activity_active_value_0".equals(tag)) {
            return new ActivityActiveValueBindingImpl(component, view);
          }
          // Reached when the layout id is known but the view carries some other tag, for instance
          // a view from a different layout passed with this layout's id. The message includes the
          // tag that was received.
          throw new IllegalArgumentException("The tag for activity_active_value is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLACKLIST: {
          if ("layout/activity_black_list_0".equals(tag)) {
            return new ActivityBlackListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_black_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCALL: {
          if ("layout/activity_call_0".equals(tag)) {
            return new ActivityCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_call is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCALLINSUFFICIENTBALANCERECHARGE: {
          if ("layout/activity_call_insufficient_balance_recharge_0".equals(tag)) {
            return new ActivityCallInsufficientBalanceRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_call_insufficient_balance_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCALLQUICKMATING: {
          if ("layout/activity_call_quick_mating_0".equals(tag)) {
            return new ActivityCallQuickMatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_call_quick_mating is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHAT: {
          if ("layout/activity_chat_0".equals(tag)) {
            return new ActivityChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITFRIENDREMARK: {
          if ("layout/activity_edit_friend_remark_0".equals(tag)) {
            return new ActivityEditFriendRemarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_friend_remark is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFASTREPLY: {
          if ("layout/activity_fast_reply_0".equals(tag)) {
            return new ActivityFastReplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fast_reply is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFASTREPLYADDWORD: {
          if ("layout/activity_fast_reply_add_word_0".equals(tag)) {
            return new ActivityFastReplyAddWordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fast_reply_add_word is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRAGMENTROOT: {
          if ("layout/activity_fragment_root_0".equals(tag)) {
            return new ActivityFragmentRootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fragment_root is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRIENDPROFILE: {
          if ("layout/activity_friend_profile_0".equals(tag)) {
            return new ActivityFriendProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_friend_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINTERACTIVEMESSAGE: {
          if ("layout/activity_interactive_message_0".equals(tag)) {
            return new ActivityInteractiveMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_interactive_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGE: {
          if ("layout/activity_message_0".equals(tag)) {
            return new ActivityMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGEDETAILS: {
          if ("layout/activity_message_details_0".equals(tag)) {
            return new ActivityMessageDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRTCAUDIO: {
          if ("layout/activity_trtc_audio_0".equals(tag)) {
            return new ActivityTrtcAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trtc_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRTCVIDEO: {
          if ("layout/activity_trtc_video_0".equals(tag)) {
            return new ActivityTrtcVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trtc_video is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHATBIGHORN: {
          if ("layout/dialog_chat_big_horn_0".equals(tag)) {
            return new DialogChatBigHornBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_chat_big_horn is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHATGOONSENDGIFT: {
          if ("layout/dialog_chat_go_on_send_gift_0".equals(tag)) {
            return new DialogChatGoOnSendGiftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_chat_go_on_send_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHATSMSBOTTOM: {
          if ("layout/dialog_chat_sms_bottom_0".equals(tag)) {
            return new DialogChatSmsBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_chat_sms_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONVERSATIONMOREMENUBOTTOM: {
          if ("layout/dialog_conversation_more_menu_bottom_0".equals(tag)) {
            return new DialogConversationMoreMenuBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_conversation_more_menu_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGROUPCHATGIFTBOTTOM: {
          if ("layout/dialog_group_chat_gift_bottom_0".equals(tag)) {
            return new DialogGroupChatGiftBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_group_chat_gift_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGUESSDIALECT: {
          if ("layout/dialog_guess_dialect_0".equals(tag)) {
            return new DialogGuessDialectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_guess_dialect is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGOPENNOTICE: {
          if ("layout/dialog_open_notice_0".equals(tag)) {
            return new DialogOpenNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_open_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSPEEDDATING: {
          if ("layout/dialog_speed_dating_0".equals(tag)) {
            return new DialogSpeedDatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_speed_dating is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSWEETCARDGIFTBOTTOM: {
          if ("layout/dialog_sweet_card_gift_bottom_0".equals(tag)) {
            return new DialogSweetCardGiftBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sweet_card_gift_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSWEETCARDREFUSE: {
          if ("layout/dialog_sweet_card_refuse_0".equals(tag)) {
            return new DialogSweetCardRefuseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sweet_card_refuse is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALLLOG: {
          if ("layout/fragment_call_log_0".equals(tag)) {
            return new FragmentCallLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_log is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONVERSATION: {
          if ("layout/fragment_conversation_0".equals(tag)) {
            return new FragmentConversationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_conversation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTERACTIVEFOLLOWMESSAGE: {
          if ("layout/fragment_interactive_follow_message_0".equals(tag)) {
            return new FragmentInteractiveFollowMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interactive_follow_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTERACTIVEMESSAGE: {
          if ("layout/fragment_interactive_message_0".equals(tag)) {
            return new FragmentInteractiveMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interactive_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTIMATE: {
          if ("layout/fragment_intimate_0".equals(tag)) {
            return new FragmentIntimateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_intimate is invalid. Received: " + tag);
        }
        // Last of the 32 cases. A new layout needs its own case here as well as a LAYOUT_ constant
        // and entries in both lookup tables.
        case  LAYOUT_FRAGMENTMESSAGE: {
          if ("layout/fragment_message_0".equals(tag)) {
            return new FragmentMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
        }
      }
    }
    // Only reached when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP; null tells the caller this
    // mapper has no binding for that layout.
    return null;
  }

  /**
   * Variant for a layout inflated as several root views rather than one. It returns null for a
   * null or empty array; otherwise it only checks that the first view has a tag when the layout id
   * is known.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before indexing views[0], so an empty array cannot raise
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and a null tag throws even though no binding is
      // built afterwards.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout in this table has a multi-root case, so every path that does not throw ends here
    // with null, whether the layout id is known or not.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: turns a root tag string back into the R.layout id.
   * For example, "layout/fragment_message_0" gives R.layout.fragment_message, while a string not
   * in the map, such as "layout/other_0", gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 here without reading InnerLayoutIdLookup at all.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that class's static initializer, so the
    // 32-entry map is built on the first non-null tag lookup rather than when this mapper loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An absent key gives a null Integer, which becomes 0, the same "unknown" value the
    // resource-id table uses. The null check comes before unboxing, so a missing tag cannot cause
    // a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding-variable id from InnerBrLookup, or null when the id is not 0, 1
   * or 2, since SparseArray.get yields null for absent keys. Example: 2 gives "fragment", 7 gives
   * null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with the layout map, the first call here loads InnerBrLookup's static table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers this module's bindings depend on, so the data-binding runtime can also
   * consult them for layouts and ids this class does not know. A new list holding new mapper
   * instances is built on every call; nothing is cached.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two entries added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The base-adapters mapper from the androidx data binding library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The com.fentavik.common mapper is written with its full class name because its simple name,
    // DataBinderMapperImpl, is the same as this class's name.
    result.add(new com.fentavik.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the id-to-name table in a nested class, so Java initializes it only when
   * convertBrIdToString first reads sKeys, not when the outer mapper is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Three entries, keyed by the ints 0, 1 and 2 that convertBrIdToString receives.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys must stay unique: a second put with the same key would replace the earlier name in
      // the SparseArray.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "fragment");
    }
  }

  /**
   * Tag-to-resource table used only by getLayoutId. Like InnerBrLookup, it lives in a nested class
   * so that its 32 puts run on first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings tested in getDataBinder's switch, and values are the R.layout
     * ids that INTERNAL_LAYOUT_ID_LOOKUP takes as keys. Following a tag through getLayoutId and
     * then getDataBinder therefore lands on the case that expects that same tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // The full package name of R is written out here, while the static block above uses the
      // imported-by-package R; both refer to com.fentavik.message.R, so the ids in the two tables
      // are the same values.
      sKeys.put("layout/activity_active_value_0", com.fentavik.message.R.layout.activity_active_value);
      sKeys.put("layout/activity_black_list_0", com.fentavik.message.R.layout.activity_black_list);
      sKeys.put("layout/activity_call_0", com.fentavik.message.R.layout.activity_call);
      sKeys.put("layout/activity_call_insufficient_balance_recharge_0", com.fentavik.message.R.layout.activity_call_insufficient_balance_recharge);
      sKeys.put("layout/activity_call_quick_mating_0", com.fentavik.message.R.layout.activity_call_quick_mating);
      sKeys.put("layout/activity_chat_0", com.fentavik.message.R.layout.activity_chat);
      sKeys.put("layout/activity_edit_friend_remark_0", com.fentavik.message.R.layout.activity_edit_friend_remark);
      sKeys.put("layout/activity_fast_reply_0", com.fentavik.message.R.layout.activity_fast_reply);
      sKeys.put("layout/activity_fast_reply_add_word_0", com.fentavik.message.R.layout.activity_fast_reply_add_word);
      sKeys.put("layout/activity_fragment_root_0", com.fentavik.message.R.layout.activity_fragment_root);
      sKeys.put("layout/activity_friend_profile_0", com.fentavik.message.R.layout.activity_friend_profile);
      sKeys.put("layout/activity_interactive_message_0", com.fentavik.message.R.layout.activity_interactive_message);
      sKeys.put("layout/activity_message_0", com.fentavik.message.R.layout.activity_message);
      sKeys.put("layout/activity_message_details_0", com.fentavik.message.R.layout.activity_message_details);
      sKeys.put("layout/activity_trtc_audio_0", com.fentavik.message.R.layout.activity_trtc_audio);
      sKeys.put("layout/activity_trtc_video_0", com.fentavik.message.R.layout.activity_trtc_video);
      sKeys.put("layout/dialog_chat_big_horn_0", com.fentavik.message.R.layout.dialog_chat_big_horn);
      sKeys.put("layout/dialog_chat_go_on_send_gift_0", com.fentavik.message.R.layout.dialog_chat_go_on_send_gift);
      sKeys.put("layout/dialog_chat_sms_bottom_0", com.fentavik.message.R.layout.dialog_chat_sms_bottom);
      sKeys.put("layout/dialog_conversation_more_menu_bottom_0", com.fentavik.message.R.layout.dialog_conversation_more_menu_bottom);
      sKeys.put("layout/dialog_group_chat_gift_bottom_0", com.fentavik.message.R.layout.dialog_group_chat_gift_bottom);
      sKeys.put("layout/dialog_guess_dialect_0", com.fentavik.message.R.layout.dialog_guess_dialect);
      sKeys.put("layout/dialog_open_notice_0", com.fentavik.message.R.layout.dialog_open_notice);
      sKeys.put("layout/dialog_speed_dating_0", com.fentavik.message.R.layout.dialog_speed_dating);
      sKeys.put("layout/dialog_sweet_card_gift_bottom_0", com.fentavik.message.R.layout.dialog_sweet_card_gift_bottom);
      sKeys.put("layout/dialog_sweet_card_refuse_0", com.fentavik.message.R.layout.dialog_sweet_card_refuse);
      sKeys.put("layout/fragment_call_log_0", com.fentavik.message.R.layout.fragment_call_log);
      sKeys.put("layout/fragment_conversation_0", com.fentavik.message.R.layout.fragment_conversation);
      sKeys.put("layout/fragment_interactive_follow_message_0", com.fentavik.message.R.layout.fragment_interactive_follow_message);
      sKeys.put("layout/fragment_interactive_message_0", com.fentavik.message.R.layout.fragment_interactive_message);
      sKeys.put("layout/fragment_intimate_0", com.fentavik.message.R.layout.fragment_intimate);
      // Each tag string here must match its switch-case text character for character. A typo here
      // makes getLayoutId return 0 for the real tag, and a typo in the switch makes getDataBinder
      // throw IllegalArgumentException for that layout.
      sKeys.put("layout/fragment_message_0", com.fentavik.message.R.layout.fragment_message);
    }
  }
}
