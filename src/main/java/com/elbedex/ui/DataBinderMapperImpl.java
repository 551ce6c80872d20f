/*
 * Maps this module's layout resource ids to their data-binding classes, so the data binding
 * library can build a binding for an inflated view. A static SparseIntArray turns each R.layout id
 * into a private index from 1 to 19. Both getDataBinder overloads switch on that index, check the
 * root view's tag string against the expected "layout/<name>_0" value, and construct the paired
 * binding class. getLayoutId does the reverse lookup from a tag string to a layout id, and
 * convertBrIdToString resolves BR ids through a one-entry table. collectDependencies returns the
 * library's base-adapters mapper as this mapper's only dependency.
 */
package com.elbedex.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.pk.databinding.DialogCocosCreatorBinding;
import app.pk.databinding.DialogNotifyPermissionsDebutBinding;
import app.pk.databinding.DialogNotifyPermissionsPushBinding;
import app.pk.databinding.PublishLevelBindingImpl;
import app.pk.databinding.DialogPublishSettingBindingImpl;
import app.pk.databinding.RegalItemBindingImpl;
import app.pk.databinding.SingleViewBindingImpl;
import app.pk.databinding.PkMatchBinding;
import app.pk.databinding.PkScoreBarBinding;
import app.pk.databinding.GroupPkBinding;
import app.pk.databinding.PkLocatorBinding;
import app.pk.databinding.RoomPkLayoutBinding;
import app.pk.databinding.RoomPkProgressLayoutBinding2;
import app.pk.databinding.RoomElneNixDialogItemBinding;
import app.pk.databinding.RoomElneNixItemLayoutBinding;
import app.pk.databinding.RandomMatchListBindingImpl;
import app.pk.databinding.ElneNixBindingImpl;
import app.pk.databinding.PkWinnerMvpBindingImpl;
import app.pk.databinding.LottieTextBindingImpl;

/**
 * Holds only static lookup tables and no per-instance state. Adding a layout means updating its
 * index constant, the static block below, the matching switch case or cases, and
 * InnerLayoutIdLookup together, or one of the lookups will miss it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Indices start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 has to stay
   * free to mean "not one of this module's layouts".
   */
  private static final int LAYOUT_DIALOGCOCOSCREATOR = 1;

  private static final int LAYOUT_DIALOGNOTIFYPERMISSIONSDEBUT = 2;

  private static final int LAYOUT_DIALOGNOTIFYPERMISSIONSPUSH = 3;

  private static final int LAYOUT_DIALOGPUBLISHLEVELCHOICE = 4;

  private static final int LAYOUT_DIALOGPUBLISHSETTING = 5;

  private static final int LAYOUT_LAYOUTUSERTASKNOTIFICATION = 6;

  private static final int LAYOUT_PKREGALSDIALOGEMPTYVIEW = 7;

  private static final int LAYOUT_PKREGALSDIALOGHEADER = 8;

  private static final int LAYOUT_ROOMGROUPPKPROGRESSLAYOUT = 9;

  private static final int LAYOUT_ROOMMULTIPKLAYOUT = 10;

  private static final int LAYOUT_ROOMPKFATALMOMENTLAYOUT = 11;

  private static final int LAYOUT_ROOMPKLAYOUT = 12;

  private static final int LAYOUT_ROOMPKPROGRESSLAYOUT = 13;

  private static final int LAYOUT_ROOMPKREGALDIALOGITEM = 14;

  private static final int LAYOUT_ROOMPKREGALITEMLAYOUT = 15;

  private static final int LAYOUT_ROOMPKREGALSDIALOGLAYOUT = 16;

  private static final int LAYOUT_ROOMPKREGALSLAYOUT = 17;

  private static final int LAYOUT_ROOMPKRESULTLAYOUT = 18;

  private static final int LAYOUT_ROOMPKWINNERMVPLAYOUT = 19;

  /**
   * Initial capacity 19 matches the number of entries the static block puts in.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Runs once at class initialization, so the table is complete before any getDataBinder call
    // reads it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cocos_creator, LAYOUT_DIALOGCOCOSCREATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notify_permissions_debut, LAYOUT_DIALOGNOTIFYPERMISSIONSDEBUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notify_permissions_push, LAYOUT_DIALOGNOTIFYPERMISSIONSPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_publish_level_choice, LAYOUT_DIALOGPUBLISHLEVELCHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_publish_setting, LAYOUT_DIALOGPUBLISHSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_user_task_notification, LAYOUT_LAYOUTUSERTASKNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pk_regals_dialog_empty_view, LAYOUT_PKREGALSDIALOGEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pk_regals_dialog_header, LAYOUT_PKREGALSDIALOGHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_group_pk_progress_layout, LAYOUT_ROOMGROUPPKPROGRESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_multi_pk_layout, LAYOUT_ROOMMULTIPKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_fatal_moment_layout, LAYOUT_ROOMPKFATALMOMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_layout, LAYOUT_ROOMPKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_progress_layout, LAYOUT_ROOMPKPROGRESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_regal_dialog_item, LAYOUT_ROOMPKREGALDIALOGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_regal_item_layout, LAYOUT_ROOMPKREGALITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_regals_dialog_layout, LAYOUT_ROOMPKREGALSDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_regals_layout, LAYOUT_ROOMPKREGALSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_result_layout, LAYOUT_ROOMPKRESULTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.room_pk_winner_mvp_layout, LAYOUT_ROOMPKWINNERMVPLAYOUT);
  }

  /**
   * Returns a new one-element list on every call, holding only the base-adapters mapper from the
   * data binding library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id missing from the table comes back as 0, so the whole switch is skipped and the
    // method falls through to return null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout id is known to belong here; a null tag throws a
      // RuntimeException before any case is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: an exact string match on the tag builds the binding, and
      // any other tag throws IllegalArgumentException with the received value. For example, a view
      // tagged "layout/room_pk_layout_0" passed with R.layout.room_pk_layout yields a
      // RoomPkLayoutBinding.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCOCOSCREATOR: {
          if ("layout/dialog_cocos_creator_0".equals(tag)) {
            return new DialogCocosCreatorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_cocos_creator is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTIFYPERMISSIONSDEBUT: {
          if ("layout/dialog_notify_permissions_debut_0".equals(tag)) {
            return new DialogNotifyPermissionsDebutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notify_permissions_debut is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTIFYPERMISSIONSPUSH: {
          if ("layout/dialog_notify_permissions_push_0".equals(tag)) {
            return new DialogNotifyPermissionsPushBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notify_permissions_push is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPUBLISHLEVELCHOICE: {
          if ("layout/dialog_publish_level_choice_0".equals(tag)) {
            return new PublishLevelBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_publish_level_choice is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPUBLISHSETTING: {
          if ("layout/dialog_publish_setting_0".equals(tag)) {
            return new DialogPublishSettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_publish_setting is invalid. Received: " + tag);
        }
        // The binding class need not share its layout's name; this switch, together with the one
        // in the View[] overload, is the only link between them.
        case  LAYOUT_LAYOUTUSERTASKNOTIFICATION: {
          if ("layout/layout_user_task_notification_0".equals(tag)) {
            return new RegalItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_task_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGEMPTYVIEW: {
          if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            // This binding class takes a View array, so the single root view is wrapped in a
            // one-element array. The same eight array-taking classes are the only cases the View[]
            // overload handles.
            return new SingleViewBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        // PkMatchBinding also takes a View array, so the root is wrapped here the same way.
        case  LAYOUT_PKREGALSDIALOGHEADER: {
          if ("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkMatchBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMGROUPPKPROGRESSLAYOUT: {
          if ("layout/room_group_pk_progress_layout_0".equals(tag)) {
            return new PkScoreBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_group_pk_progress_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMMULTIPKLAYOUT: {
          if ("layout/room_multi_pk_layout_0".equals(tag)) {
            return new GroupPkBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_multi_pk_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKFATALMOMENTLAYOUT: {
          if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            // Same single-view wrapping as the other array-taking bindings.
            return new PkLocatorBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKLAYOUT: {
          if ("layout/room_pk_layout_0".equals(tag)) {
            return new RoomPkLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKPROGRESSLAYOUT: {
          if ("layout/room_pk_progress_layout_0".equals(tag)) {
            return new RoomPkProgressLayoutBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_progress_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALDIALOGITEM: {
          if ("layout/room_pk_regal_dialog_item_0".equals(tag)) {
            return new RoomElneNixDialogItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_dialog_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALITEMLAYOUT: {
          if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
            // Same single-view wrapping; the View[] overload passes its caller's array through
            // unchanged for this layout.
            return new RoomElneNixItemLayoutBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSDIALOGLAYOUT: {
          if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RandomMatchListBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSLAYOUT: {
          if ("layout/room_pk_regals_layout_0".equals(tag)) {
            return new ElneNixBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKRESULTLAYOUT: {
          if ("layout/room_pk_result_layout_0".equals(tag)) {
            return new PkWinnerMvpBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKWINNERMVPLAYOUT: {
          if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new LottieTextBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table. Every known id either returns a binding
    // or throws inside the switch.
    return null;
  }

  /**
   * Handles roots given as several views. Only the eight layouts whose binding classes take a View
   * array have cases here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
        return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are handed to the
      // binding constructor without inspection.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The eleven single-view layouts have no case here, so a known but single-view layout id
      // falls out of the switch and returns null.
      switch(localizedLayoutId) {
        case  LAYOUT_PKREGALSDIALOGEMPTYVIEW: {
          if ("layout/pk_regals_dialog_empty_view_0".equals(tag)) {
            return new SingleViewBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PKREGALSDIALOGHEADER: {
          if ("layout/pk_regals_dialog_header_0".equals(tag)) {
            return new PkMatchBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for pk_regals_dialog_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKFATALMOMENTLAYOUT: {
          if ("layout/room_pk_fatal_moment_layout_0".equals(tag)) {
            return new PkLocatorBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_fatal_moment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALITEMLAYOUT: {
          if ("layout/room_pk_regal_item_layout_0".equals(tag)) {
            return new RoomElneNixItemLayoutBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regal_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSDIALOGLAYOUT: {
          if ("layout/room_pk_regals_dialog_layout_0".equals(tag)) {
            return new RandomMatchListBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKREGALSLAYOUT: {
          if ("layout/room_pk_regals_layout_0".equals(tag)) {
            return new ElneNixBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_regals_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKRESULTLAYOUT: {
          if ("layout/room_pk_result_layout_0".equals(tag)) {
            return new PkWinnerMvpBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_result_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROOMPKWINNERMVPLAYOUT: {
          if ("layout/room_pk_winner_mvp_layout_0".equals(tag)) {
            return new LottieTextBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for room_pk_winner_mvp_layout is invalid. Received: " + tag);
        }
      }
    }
    // Null for unknown ids, and for known ids that have no multi-view case.
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id without an entry, so every id except 0 maps to null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same "unknown" value that getDataBinder treats as no match.
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives a null Integer, which is turned into 0 here rather than being unboxed,
    // which would throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Static nested holder class: its table is built only when convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    // The layouts declare no variables: only the "_all" id.
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder. Each key must equal, character for character, the
   * string that the matching switch case compares against, or the two lookups will disagree.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized for the 19 entries the static block adds.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      sKeys.put("layout/dialog_cocos_creator_0", R.layout.dialog_cocos_creator);
      sKeys.put("layout/dialog_notify_permissions_debut_0", R.layout.dialog_notify_permissions_debut);
      sKeys.put("layout/dialog_notify_permissions_push_0", R.layout.dialog_notify_permissions_push);
      sKeys.put("layout/dialog_publish_level_choice_0", R.layout.dialog_publish_level_choice);
      sKeys.put("layout/dialog_publish_setting_0", R.layout.dialog_publish_setting);
      sKeys.put("layout/layout_user_task_notification_0", R.layout.layout_user_task_notification);
      sKeys.put("layout/pk_regals_dialog_empty_view_0", R.layout.pk_regals_dialog_empty_view);
      sKeys.put("layout/pk_regals_dialog_header_0", R.layout.pk_regals_dialog_header);
      sKeys.put("layout/room_group_pk_progress_layout_0", R.layout.room_group_pk_progress_layout);
      sKeys.put("layout/room_multi_pk_layout_0", R.layout.room_multi_pk_layout);
      sKeys.put("layout/room_pk_fatal_moment_layout_0", R.layout.room_pk_fatal_moment_layout);
      sKeys.put("layout/room_pk_layout_0", R.layout.room_pk_layout);
      sKeys.put("layout/room_pk_progress_layout_0", R.layout.room_pk_progress_layout);
      sKeys.put("layout/room_pk_regal_dialog_item_0", R.layout.room_pk_regal_dialog_item);
      sKeys.put("layout/room_pk_regal_item_layout_0", R.layout.room_pk_regal_item_layout);
      sKeys.put("layout/room_pk_regals_dialog_layout_0", R.layout.room_pk_regals_dialog_layout);
      sKeys.put("layout/room_pk_regals_layout_0", R.layout.room_pk_regals_layout);
      sKeys.put("layout/room_pk_result_layout_0", R.layout.room_pk_result_layout);
      sKeys.put("layout/room_pk_winner_mvp_layout_0", R.layout.room_pk_winner_mvp_layout);
    }
  }
}
