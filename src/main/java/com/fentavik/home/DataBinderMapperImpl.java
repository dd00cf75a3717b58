/*
 * Resolves this module's twenty layouts to their binding classes and back. A layout resource id
 * first passes through INTERNAL_LAYOUT_ID_LOOKUP to a local constant from 1 to 20. The switch in
 * getDataBinder then picks that case, and the root view's tag string must match it before the
 * binding is built. getLayoutId goes the other way, from that same tag string to the resource id,
 * through InnerLayoutIdLookup. convertBrIdToString maps bindable ids to names, and
 * collectDependencies names three further mappers. All tables are static, filled once when their
 * class is initialized and only read afterwards, so no instance state is shared or changed.
 */
package com.fentavik.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fentavik.home.databinding.ActivityPersonalDetailsBindingImpl;
import com.fentavik.home.databinding.ActivityPersonalDynamicBindingImpl;
import com.fentavik.home.databinding.ActivityPersonalGiftBindingImpl;
import com.fentavik.home.databinding.ActivitySearchBindingImpl;
import com.fentavik.home.databinding.ActivitySearchResultBindingImpl;
import com.fentavik.home.databinding.ActivityTopicDetailsBindingImpl;
import com.fentavik.home.databinding.DialogFirstRechargeBottomHomeBindingImpl;
import com.fentavik.home.databinding.DialogFirstRewardBindingImpl;
import com.fentavik.home.databinding.DialogSpeeddatingManlistBindingImpl;
import com.fentavik.home.databinding.DialogTodayFateBindingImpl;
import com.fentavik.home.databinding.FragmentHome2BindingImpl;
import com.fentavik.home.databinding.FragmentHomeBindingImpl;
import com.fentavik.home.databinding.FragmentHotPushBindingImpl;
import com.fentavik.home.databinding.FragmentNearbyVillagersBindingImpl;
import com.fentavik.home.databinding.FragmentPersonalDetailsBindingImpl;
import com.fentavik.home.databinding.FragmentPreferentialZoneBindingImpl;
import com.fentavik.home.databinding.FragmentSearchResultDynamicBindingImpl;
import com.fentavik.home.databinding.FragmentSearchResultUserBindingImpl;
import com.fentavik.home.databinding.FragmentVideoBindingImpl;
import com.fentavik.home.databinding.FragmentVideoChatBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unknown layouts and ids come back as null or 0 rather than an exception; exceptions are thrown
 * only once a layout is recognized and its view tag is missing or wrong.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept to
   * mean that the layout does not belong to this module.
   */
  private static final int LAYOUT_ACTIVITYPERSONALDETAILS = 1;

  private static final int LAYOUT_ACTIVITYPERSONALDYNAMIC = 2;

  private static final int LAYOUT_ACTIVITYPERSONALGIFT = 3;

  private static final int LAYOUT_ACTIVITYSEARCH = 4;

  private static final int LAYOUT_ACTIVITYSEARCHRESULT = 5;

  private static final int LAYOUT_ACTIVITYTOPICDETAILS = 6;

  private static final int LAYOUT_DIALOGFIRSTRECHARGEBOTTOMHOME = 7;

  private static final int LAYOUT_DIALOGFIRSTREWARD = 8;

  private static final int LAYOUT_DIALOGSPEEDDATINGMANLIST = 9;

  private static final int LAYOUT_DIALOGTODAYFATE = 10;

  private static final int LAYOUT_FRAGMENTHOME = 11;

  private static final int LAYOUT_FRAGMENTHOME2 = 12;

  private static final int LAYOUT_FRAGMENTHOTPUSH = 13;

  private static final int LAYOUT_FRAGMENTNEARBYVILLAGERS = 14;

  private static final int LAYOUT_FRAGMENTPERSONALDETAILS = 15;

  private static final int LAYOUT_FRAGMENTPREFERENTIALZONE = 16;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTDYNAMIC = 17;

  private static final int LAYOUT_FRAGMENTSEARCHRESULTUSER = 18;

  private static final int LAYOUT_FRAGMENTVIDEO = 19;

  /**
   * Highest local id; a new layout needs its own constant, a put in INTERNAL_LAYOUT_ID_LOOKUP, a
   * switch case in getDataBinder and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_FRAGMENTVIDEOCHAT = 20;

  /**
   * Maps a resource layout id to a local id; 20 is only the initial capacity, one slot per layout
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each entry pairs a resource id with a distinct local id, so the order of the puts does not
    // matter, but two layouts sharing a local id would route both to the same switch case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.activity_personal_details, LAYOUT_ACTIVITYPERSONALDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.activity_personal_dynamic, LAYOUT_ACTIVITYPERSONALDYNAMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.activity_personal_gift, LAYOUT_ACTIVITYPERSONALGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.activity_search_result, LAYOUT_ACTIVITYSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.activity_topic_details, LAYOUT_ACTIVITYTOPICDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.dialog_first_recharge_bottom_home, LAYOUT_DIALOGFIRSTRECHARGEBOTTOMHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.dialog_first_reward, LAYOUT_DIALOGFIRSTREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.dialog_speeddating_manlist, LAYOUT_DIALOGSPEEDDATINGMANLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.dialog_today_fate, LAYOUT_DIALOGTODAYFATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_home2, LAYOUT_FRAGMENTHOME2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_hot_push, LAYOUT_FRAGMENTHOTPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_nearby_villagers, LAYOUT_FRAGMENTNEARBYVILLAGERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_personal_details, LAYOUT_FRAGMENTPERSONALDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_preferential_zone, LAYOUT_FRAGMENTPREFERENTIALZONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_search_result_dynamic, LAYOUT_FRAGMENTSEARCHRESULTDYNAMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_search_result_user, LAYOUT_FRAGMENTSEARCHRESULTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_video, LAYOUT_FRAGMENTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fentavik.home.R.layout.fragment_video_chat, LAYOUT_FRAGMENTVIDEOCHAT);
  }

  /**
   * Builds the binding for a single-root layout in three steps: resource id to local id, then a
   * tag check, then the matching constructor. For example, R.layout.fragment_video gives 19, the
   * view tag must equal "layout/fragment_video_0", and a FragmentVideoBindingImpl is returned; a
   * layout id absent from the table gives 0 and the method returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be this module's, so views of other
      // layouts are never required to carry a tag here.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be checked, and it fails at once with a
      // RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case compares the tag with equals on a String literal, so a tag of another type or
      // with a different suffix fails the check and throws IllegalArgumentException quoting what
      // was received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPERSONALDETAILS: {
          // This literal must match the key for the same layout in InnerLayoutIdLookup, since
          // getLayoutId turns the same tag back into the resource id.
          if ("layout/activity_personal_details_0".equals(tag)) {
            return new ActivityPersonalDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALDYNAMIC: {
          if ("layout/activity_personal_dynamic_0".equals(tag)) {
            return new ActivityPersonalDynamicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_dynamic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALGIFT: {
          if ("layout/activity_personal_gift_0".equals(tag)) {
            return new ActivityPersonalGiftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHRESULT: {
          if ("layout/activity_search_result_0".equals(tag)) {
            return new ActivitySearchResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOPICDETAILS: {
          if ("layout/activity_topic_details_0".equals(tag)) {
            return new ActivityTopicDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_details is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFIRSTRECHARGEBOTTOMHOME: {
          if ("layout/dialog_first_recharge_bottom_home_0".equals(tag)) {
            return new DialogFirstRechargeBottomHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_first_recharge_bottom_home is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFIRSTREWARD: {
          if ("layout/dialog_first_reward_0".equals(tag)) {
            return new DialogFirstRewardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_first_reward is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSPEEDDATINGMANLIST: {
          if ("layout/dialog_speeddating_manlist_0".equals(tag)) {
            return new DialogSpeeddatingManlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_speeddating_manlist is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTODAYFATE: {
          if ("layout/dialog_today_fate_0".equals(tag)) {
            return new DialogTodayFateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_today_fate is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME2: {
          if ("layout/fragment_home2_0".equals(tag)) {
            return new FragmentHome2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOTPUSH: {
          if ("layout/fragment_hot_push_0".equals(tag)) {
            return new FragmentHotPushBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hot_push is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEARBYVILLAGERS: {
          if ("layout/fragment_nearby_villagers_0".equals(tag)) {
            return new FragmentNearbyVillagersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nearby_villagers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERSONALDETAILS: {
          if ("layout/fragment_personal_details_0".equals(tag)) {
            return new FragmentPersonalDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_personal_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREFERENTIALZONE: {
          if ("layout/fragment_preferential_zone_0".equals(tag)) {
            return new FragmentPreferentialZoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preferential_zone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHRESULTDYNAMIC: {
          if ("layout/fragment_search_result_dynamic_0".equals(tag)) {
            return new FragmentSearchResultDynamicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_result_dynamic is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHRESULTUSER: {
          if ("layout/fragment_search_result_user_0".equals(tag)) {
            return new FragmentSearchResultUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_result_user is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEO: {
          if ("layout/fragment_video_0".equals(tag)) {
            return new FragmentVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOCHAT: {
          if ("layout/fragment_video_chat_0".equals(tag)) {
            return new FragmentVideoChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_chat is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP; every local id from 1 to
    // 20 has a case that returns or throws.
    return null;
  }

  /**
   * Multi-root overload: it returns null for a null or empty array and otherwise only checks that
   * the first view carries a tag for a known layout; it builds no binding on any path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The guard comes before views[0] is read, so an empty array returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; a result of 0 skips the tag check and falls through
    // to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; a known layout with an untagged first view still
      // throws RuntimeException here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a root view tag back into a layout resource id, with 0 for a null or unknown tag; for
   * example, "layout/fragment_home_0" yields R.layout.fragment_home.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here is what first initializes InnerLayoutIdLookup, so its twenty entries are
    // built on the first call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps an absent key from being auto-unboxed, which would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable id to its name: 0 gives "_all", 1 gives "activity", 2 gives "fragment", and
   * any other id gives null, since SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers this one relies on: the library's base adapters mapper and those of the
   * common and message packages; the capacity of 3 equals the number added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // New instances are made on every call, so the returned lists share no mapper objects between
    // calls.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fentavik.common.DataBinderMapperImpl());
    result.add(new com.fentavik.message.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built on first use of sKeys, not when the mapper loads; its
   * entries must stay in step with the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys equal BR._all, BR.activity and BR.fragment, and the values are those fields' names.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "fragment");
    }
  }

  /**
   * Holder for the tag-to-resource-id table used only by getLayoutId; it is initialized on first
   * access, and its twenty keys are the same tag literals the switch in getDataBinder checks.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are tag strings of the form layout/NAME_0 and values are R.layout ids, the reverse
     * direction of INTERNAL_LAYOUT_ID_LOOKUP, which ends at local ids.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Each key here is the exact tag the matching getDataBinder case requires, so renaming one
      // without the other makes getLayoutId and getDataBinder disagree.
      sKeys.put("layout/activity_personal_details_0", com.fentavik.home.R.layout.activity_personal_details);
      sKeys.put("layout/activity_personal_dynamic_0", com.fentavik.home.R.layout.activity_personal_dynamic);
      sKeys.put("layout/activity_personal_gift_0", com.fentavik.home.R.layout.activity_personal_gift);
      sKeys.put("layout/activity_search_0", com.fentavik.home.R.layout.activity_search);
      sKeys.put("layout/activity_search_result_0", com.fentavik.home.R.layout.activity_search_result);
      sKeys.put("layout/activity_topic_details_0", com.fentavik.home.R.layout.activity_topic_details);
      sKeys.put("layout/dialog_first_recharge_bottom_home_0", com.fentavik.home.R.layout.dialog_first_recharge_bottom_home);
      sKeys.put("layout/dialog_first_reward_0", com.fentavik.home.R.layout.dialog_first_reward);
      sKeys.put("layout/dialog_speeddating_manlist_0", com.fentavik.home.R.layout.dialog_speeddating_manlist);
      sKeys.put("layout/dialog_today_fate_0", com.fentavik.home.R.layout.dialog_today_fate);
      sKeys.put("layout/fragment_home_0", com.fentavik.home.R.layout.fragment_home);
      sKeys.put("layout/fragment_home2_0", com.fentavik.home.R.layout.fragment_home2);
      sKeys.put("layout/fragment_hot_push_0", com.fentavik.home.R.layout.fragment_hot_push);
      sKeys.put("layout/fragment_nearby_villagers_0", com.fentavik.home.R.layout.fragment_nearby_villagers);
      sKeys.put("layout/fragment_personal_details_0", com.fentavik.home.R.layout.fragment_personal_details);
      sKeys.put("layout/fragment_preferential_zone_0", com.fentavik.home.R.layout.fragment_preferential_zone);
      sKeys.put("layout/fragment_search_result_dynamic_0", com.fentavik.home.R.layout.fragment_search_result_dynamic);
      sKeys.put("layout/fragment_search_result_user_0", com.fentavik.home.R.layout.fragment_search_result_user);
      sKeys.put("layout/fragment_video_0", com.fentavik.home.R.layout.fragment_video);
      sKeys.put("layout/fragment_video_chat_0", com.fentavik.home.R.layout.fragment_video_chat);
    }
  }
}
