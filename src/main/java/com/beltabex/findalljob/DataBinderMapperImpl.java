/*
 * Turns an inflated view plus its layout resource id into the generated binding object for that
 * layout, and turns a layout tag string back into a resource id. getDataBinder first maps the
 * R.layout id through sLayoutIds to a small local constant. It then switches on that constant and
 * checks that the view's tag equals the expected "layout/<name>_0" string before constructing the
 * binding. getLayoutId runs the reverse direction through InnerLayoutIdLookup, and
 * convertBrIdToString reads InnerBrLookup. All three tables are filled once in static initializers
 * and only read afterwards, and collectDependencies hands back the library's base adapters mapper
 * as this module's single dependency.
 */
package com.beltabex.findalljob;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityAppfinishAlertBinding;
import unnamed.ActivityBrowserViewerBinding;
import unnamed.ActivityCoachMarkBinding;
import unnamed.ActivityEventPopupBinding;
import unnamed.ActivityFilterWebViewerBinding;
import unnamed.ActivityGalleryFolderListBinding;
import unnamed.ActivityGalleryImageSelectBinding;
import unnamed.ActivityHomeBinding;
import unnamed.ActivityHtmlViewerBinding;
import unnamed.ActivityIntroBinding;
import unnamed.ActivityMapBinding;
import unnamed.ActivityMoreWebviewBinding;
import unnamed.ActivityServerCloseBinding;
import unnamed.ActivitySettingBinding;
import unnamed.ActivitySplashBinding;
import unnamed.AppFinishBindingImpl;
import unnamed.CoachMarkBusinessBindingImpl;
import unnamed.DialogTwoButtonBinding;
import unnamed.LayoutCoachMarkAreaBinding;
import unnamed.LayoutCoachMarkGridItemBinding;
import unnamed.LayoutCoachMarkJobBinding;
import unnamed.LayoutCoachMarkJoinBinding;
import unnamed.LayoutFilterFooterBinding;
import unnamed.LayoutFilterHeaderBinding;
import unnamed.LayoutFilterItemBinding;
import unnamed.LayoutJobListHeaderBinding;
import unnamed.LayoutJobListItemBinding;
import unnamed.LayoutLoadingBinding;
import unnamed.LayoutLocServiceAgreementBinding;
import unnamed.LayoutMapClusterL3Binding;
import unnamed.LayoutMapClusterL4Binding;
import unnamed.LayoutMapFilterBinding;
import unnamed.LayoutMapMarkDetailItemBinding;
import unnamed.LayoutMapMarkerL1Binding;
import unnamed.LayoutMapMylocBinding;
import unnamed.LayoutMorePopupBinding;
import unnamed.LayoutNavBottomBinding;
import unnamed.LayoutNavLeftBinding;
import unnamed.LayoutPopupErrorBinding;
import unnamed.LayoutPushDialogBinding;
import unnamed.LayoutPushToastBinding;
import unnamed.LayoutToastBinding;
import unnamed.PermissionGuideDialogLayoutBinding;
import unnamed.RowGalleryFolderListBinding;
import unnamed.RowGallerySelectImageBinding;

/**
 * Maps Android layout resource ids and layout tags to the binding classes of this module. It
 * answers only for the 45 layouts listed here and returns null or 0 for anything else.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local layout constants run densely from 1 to 45. Each must stay unique and non-zero,
   * because 0 is the "not found" value of sLayoutIds in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYAPPFINISHALERT = 1;

  /**
   * These constants are used only inside this class, so their values need not match any R.layout
   * id. They only serve as small positive labels for the switch in getDataBinder, and the static
   * block connects them to real resource ids.
   */
  private static final int LAYOUT_ACTIVITYBROWSERVIEWER = 2;

  private static final int LAYOUT_ACTIVITYCOACHMARK = 3;

  private static final int LAYOUT_ACTIVITYEVENTPOPUP = 4;

  private static final int LAYOUT_ACTIVITYFILTERWEBVIEWER = 5;

  private static final int LAYOUT_ACTIVITYGALLERYFOLDERLIST = 6;

  private static final int LAYOUT_ACTIVITYGALLERYIMAGESELECT = 7;

  private static final int LAYOUT_ACTIVITYHOME = 8;

  private static final int LAYOUT_ACTIVITYHTMLVIEWER = 9;

  private static final int LAYOUT_ACTIVITYINTRO = 10;

  private static final int LAYOUT_ACTIVITYMAP = 11;

  private static final int LAYOUT_ACTIVITYMOREWEBVIEW = 12;

  private static final int LAYOUT_ACTIVITYSERVERCLOSE = 13;

  private static final int LAYOUT_ACTIVITYSETTING = 14;

  private static final int LAYOUT_DIALOGTWOBUTTON = 15;

  /**
   * Value 16 belongs to layout_appfinish_alert, which is a different layout from
   * activity_appfinish_alert at 1. The two have separate tags and separate binding classes, so the
   * similar names must not be merged into one constant.
   */
  private static final int LAYOUT_LAYOUTAPPFINISHALERT = 16;

  private static final int LAYOUT_LAYOUTCOACHMARKAREA = 17;

  private static final int LAYOUT_LAYOUTCOACHMARKBUSINESS = 18;

  private static final int LAYOUT_LAYOUTCOACHMARKGRIDITEM = 19;

  private static final int LAYOUT_LAYOUTCOACHMARKJOB = 20;

  private static final int LAYOUT_LAYOUTCOACHMARKJOIN = 21;

  private static final int LAYOUT_LAYOUTFILTERFOOTER = 22;

  private static final int LAYOUT_LAYOUTFILTERHEADER = 23;

  private static final int LAYOUT_LAYOUTFILTERITEM = 24;

  private static final int LAYOUT_LAYOUTJOBLISTHEADER = 25;

  private static final int LAYOUT_LAYOUTJOBLISTITEM = 26;

  private static final int LAYOUT_LAYOUTLOADING = 27;

  private static final int LAYOUT_LAYOUTLOCSERVICEAGREEMENT = 28;

  private static final int LAYOUT_LAYOUTMAPCLUSTERL3 = 29;

  private static final int LAYOUT_LAYOUTMAPCLUSTERL4 = 30;

  private static final int LAYOUT_LAYOUTMAPFILTER = 31;

  private static final int LAYOUT_LAYOUTMAPMARKDETAILITEM = 32;

  private static final int LAYOUT_LAYOUTMAPMARKERL1 = 33;

  private static final int LAYOUT_LAYOUTMAPMYLOC = 34;

  private static final int LAYOUT_LAYOUTMOREPOPUP = 35;

  private static final int LAYOUT_LAYOUTNAVBOTTOM = 36;

  private static final int LAYOUT_LAYOUTNAVLEFT = 37;

  private static final int LAYOUT_LAYOUTPOPUPERROR = 38;

  private static final int LAYOUT_LAYOUTPUSHDIALOG = 39;

  private static final int LAYOUT_LAYOUTPUSHTOAST = 40;

  private static final int LAYOUT_LAYOUTTOAST = 41;

  private static final int LAYOUT_PERMISSIONGUIDEDIALOGLAYOUT = 42;

  private static final int LAYOUT_ROWGALLERYFOLDERLIST = 43;

  /**
   * Value 44 labels row_gallery_image_select. The binding class chosen for it in getDataBinder is
   * RowGallerySelectImageBinding, so the constant follows the layout name and not the class name.
   */
  private static final int LAYOUT_ROWGALLERYIMAGESELECT = 44;

  /**
   * Splash takes the last value, 45, although it sits among the activity layouts by name. Its
   * position has no effect on lookup, because the switch matches values, not order. A new layout
   * would take 46, and the sLayoutIds capacity would then trail the entry count by one.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 45;

  /**
   * Maps R.layout ids to the local constants used by the switch in getDataBinder. The capacity of
   * 45 equals the number of entries put in the static block, so it does not need to grow on load.
   */
  public static final SparseIntArray sLayoutIds = new SparseIntArray(45);

  static {
    // Each put ties one R.layout id to its local constant. If a layout is left out here,
    // sLayoutIds.get returns 0 for it, so getDataBinder skips the switch and returns null even
    // though a case for that constant exists.
    sLayoutIds.put(R.layout.activity_appfinish_alert, LAYOUT_ACTIVITYAPPFINISHALERT);
    sLayoutIds.put(R.layout.activity_browser_viewer, LAYOUT_ACTIVITYBROWSERVIEWER);
    sLayoutIds.put(R.layout.activity_coach_mark, LAYOUT_ACTIVITYCOACHMARK);
    sLayoutIds.put(R.layout.activity_event_popup, LAYOUT_ACTIVITYEVENTPOPUP);
    sLayoutIds.put(R.layout.activity_filter_web_viewer, LAYOUT_ACTIVITYFILTERWEBVIEWER);
    sLayoutIds.put(R.layout.activity_gallery_folder_list, LAYOUT_ACTIVITYGALLERYFOLDERLIST);
    sLayoutIds.put(R.layout.activity_gallery_image_select, LAYOUT_ACTIVITYGALLERYIMAGESELECT);
    sLayoutIds.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    sLayoutIds.put(R.layout.activity_html_viewer, LAYOUT_ACTIVITYHTMLVIEWER);
    sLayoutIds.put(R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
    sLayoutIds.put(R.layout.activity_map, LAYOUT_ACTIVITYMAP);
    sLayoutIds.put(R.layout.activity_more_webview, LAYOUT_ACTIVITYMOREWEBVIEW);
    sLayoutIds.put(R.layout.activity_server_close, LAYOUT_ACTIVITYSERVERCLOSE);
    sLayoutIds.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    sLayoutIds.put(R.layout.dialog_two_button, LAYOUT_DIALOGTWOBUTTON);
    sLayoutIds.put(R.layout.layout_appfinish_alert, LAYOUT_LAYOUTAPPFINISHALERT);
    sLayoutIds.put(R.layout.layout_coach_mark_area, LAYOUT_LAYOUTCOACHMARKAREA);
    sLayoutIds.put(R.layout.layout_coach_mark_business, LAYOUT_LAYOUTCOACHMARKBUSINESS);
    sLayoutIds.put(R.layout.layout_coach_mark_grid_item, LAYOUT_LAYOUTCOACHMARKGRIDITEM);
    sLayoutIds.put(R.layout.layout_coach_mark_job, LAYOUT_LAYOUTCOACHMARKJOB);
    sLayoutIds.put(R.layout.layout_coach_mark_join, LAYOUT_LAYOUTCOACHMARKJOIN);
    sLayoutIds.put(R.layout.layout_filter_footer, LAYOUT_LAYOUTFILTERFOOTER);
    sLayoutIds.put(R.layout.layout_filter_header, LAYOUT_LAYOUTFILTERHEADER);
    sLayoutIds.put(R.layout.layout_filter_item, LAYOUT_LAYOUTFILTERITEM);
    sLayoutIds.put(R.layout.layout_job_list_header, LAYOUT_LAYOUTJOBLISTHEADER);
    sLayoutIds.put(R.layout.layout_job_list_item, LAYOUT_LAYOUTJOBLISTITEM);
    sLayoutIds.put(R.layout.layout_loading, LAYOUT_LAYOUTLOADING);
    sLayoutIds.put(R.layout.layout_loc_service_agreement, LAYOUT_LAYOUTLOCSERVICEAGREEMENT);
    sLayoutIds.put(R.layout.layout_map_cluster_l3, LAYOUT_LAYOUTMAPCLUSTERL3);
    sLayoutIds.put(R.layout.layout_map_cluster_l4, LAYOUT_LAYOUTMAPCLUSTERL4);
    sLayoutIds.put(R.layout.layout_map_filter, LAYOUT_LAYOUTMAPFILTER);
    sLayoutIds.put(R.layout.layout_map_mark_detail_item, LAYOUT_LAYOUTMAPMARKDETAILITEM);
    sLayoutIds.put(R.layout.layout_map_marker_l1, LAYOUT_LAYOUTMAPMARKERL1);
    sLayoutIds.put(R.layout.layout_map_myloc, LAYOUT_LAYOUTMAPMYLOC);
    sLayoutIds.put(R.layout.layout_more_popup, LAYOUT_LAYOUTMOREPOPUP);
    sLayoutIds.put(R.layout.layout_nav_bottom, LAYOUT_LAYOUTNAVBOTTOM);
    sLayoutIds.put(R.layout.layout_nav_left, LAYOUT_LAYOUTNAVLEFT);
    sLayoutIds.put(R.layout.layout_popup_error, LAYOUT_LAYOUTPOPUPERROR);
    sLayoutIds.put(R.layout.layout_push_dialog, LAYOUT_LAYOUTPUSHDIALOG);
    sLayoutIds.put(R.layout.layout_push_toast, LAYOUT_LAYOUTPUSHTOAST);
    sLayoutIds.put(R.layout.layout_toast, LAYOUT_LAYOUTTOAST);
    sLayoutIds.put(R.layout.permission_guide_dialog_layout, LAYOUT_PERMISSIONGUIDEDIALOGLAYOUT);
    sLayoutIds.put(R.layout.row_gallery_folder_list, LAYOUT_ROWGALLERYFOLDERLIST);
    sLayoutIds.put(R.layout.row_gallery_image_select, LAYOUT_ROWGALLERYIMAGESELECT);
    // If two puts ever used the same R.layout key, the later one would replace the earlier in the
    // SparseIntArray. The first layout would then silently resolve to the wrong case and fail its
    // tag check.
    sLayoutIds.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized 1 because exactly one dependency is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapters mapper is created on every call, since the result is not stored in a
    // field here. The caller receives a fresh one-element list each time.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so an id this module does not register
    // yields 0. For example, R.layout.activity_home yields 8 and selects the LAYOUT_ACTIVITYHOME
    // case, while an unregistered id yields 0 and ends in the null return.
    int localizedLayoutId = sLayoutIds.get(layoutId);
    // All local constants are positive, so this test admits exactly the registered layouts. An
    // unknown layout never has its view's tag read.
    if(localizedLayoutId > 0) {
      // The tag is read once, before the switch, so a view without a tag fails the same way for
      // every registered layout.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag on a registered layout throws instead of returning null. Callers can
        // therefore tell a broken view apart from a layout this mapper does not handle.
        throw new RuntimeException("view must have a tag");
      }
      // Each case either returns a new binding or throws, so no case falls through to the next.
      // Every value from 1 to 45 has a case here.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPFINISHALERT: {
          // Trace: layoutId R.layout.activity_appfinish_alert maps to 1, and a view tagged
          // "layout/activity_appfinish_alert_0" gets a new ActivityAppfinishAlertBinding. equals
          // is called on the literal, so a non-String tag such as an Integer is not an error here;
          // it simply fails the comparison.
          if ("layout/activity_appfinish_alert_0".equals(tag)) {
            return new ActivityAppfinishAlertBinding(mapper, view);
          }
          // A tag of the wrong value or type for this layout raises IllegalArgumentException, with
          // the received tag in the message.
          throw new IllegalArgumentException("The tag for activity_appfinish_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBROWSERVIEWER: {
          if ("layout/activity_browser_viewer_0".equals(tag)) {
            return new ActivityBrowserViewerBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_browser_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOACHMARK: {
          if ("layout/activity_coach_mark_0".equals(tag)) {
            return new ActivityCoachMarkBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_coach_mark is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEVENTPOPUP: {
          if ("layout/activity_event_popup_0".equals(tag)) {
            return new ActivityEventPopupBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILTERWEBVIEWER: {
          if ("layout/activity_filter_web_viewer_0".equals(tag)) {
            return new ActivityFilterWebViewerBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_filter_web_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGALLERYFOLDERLIST: {
          if ("layout/activity_gallery_folder_list_0".equals(tag)) {
            return new ActivityGalleryFolderListBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery_folder_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGALLERYIMAGESELECT: {
          if ("layout/activity_gallery_image_select_0".equals(tag)) {
            return new ActivityGalleryImageSelectBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery_image_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHTMLVIEWER: {
          if ("layout/activity_html_viewer_0".equals(tag)) {
            return new ActivityHtmlViewerBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_html_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINTRO: {
          if ("layout/activity_intro_0".equals(tag)) {
            return new ActivityIntroBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAP: {
          if ("layout/activity_map_0".equals(tag)) {
            return new ActivityMapBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOREWEBVIEW: {
          if ("layout/activity_more_webview_0".equals(tag)) {
            return new ActivityMoreWebviewBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_more_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVERCLOSE: {
          if ("layout/activity_server_close_0".equals(tag)) {
            return new ActivityServerCloseBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_server_close is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTWOBUTTON: {
          if ("layout/dialog_two_button_0".equals(tag)) {
            return new DialogTwoButtonBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for dialog_two_button is invalid. Received: " + tag);
        }
        // For layout_appfinish_alert the binding built is AppFinishBindingImpl. The class name
        // does not follow the layout name, but the tag string still does.
        case  LAYOUT_LAYOUTAPPFINISHALERT: {
          if ("layout/layout_appfinish_alert_0".equals(tag)) {
            return new AppFinishBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_appfinish_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOACHMARKAREA: {
          if ("layout/layout_coach_mark_area_0".equals(tag)) {
            return new LayoutCoachMarkAreaBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_coach_mark_area is invalid. Received: " + tag);
        }
        // As above, layout_coach_mark_business builds CoachMarkBusinessBindingImpl, while the tag
        // uses the layout name.
        case  LAYOUT_LAYOUTCOACHMARKBUSINESS: {
          if ("layout/layout_coach_mark_business_0".equals(tag)) {
            return new CoachMarkBusinessBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_coach_mark_business is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOACHMARKGRIDITEM: {
          if ("layout/layout_coach_mark_grid_item_0".equals(tag)) {
            return new LayoutCoachMarkGridItemBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_coach_mark_grid_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOACHMARKJOB: {
          if ("layout/layout_coach_mark_job_0".equals(tag)) {
            return new LayoutCoachMarkJobBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_coach_mark_job is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOACHMARKJOIN: {
          if ("layout/layout_coach_mark_join_0".equals(tag)) {
            return new LayoutCoachMarkJoinBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_coach_mark_join is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFILTERFOOTER: {
          if ("layout/layout_filter_footer_0".equals(tag)) {
            return new LayoutFilterFooterBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_filter_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFILTERHEADER: {
          if ("layout/layout_filter_header_0".equals(tag)) {
            return new LayoutFilterHeaderBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_filter_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFILTERITEM: {
          if ("layout/layout_filter_item_0".equals(tag)) {
            return new LayoutFilterItemBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_filter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTJOBLISTHEADER: {
          if ("layout/layout_job_list_header_0".equals(tag)) {
            return new LayoutJobListHeaderBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_job_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTJOBLISTITEM: {
          if ("layout/layout_job_list_item_0".equals(tag)) {
            return new LayoutJobListItemBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_job_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADING: {
          if ("layout/layout_loading_0".equals(tag)) {
            return new LayoutLoadingBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOCSERVICEAGREEMENT: {
          if ("layout/layout_loc_service_agreement_0".equals(tag)) {
            return new LayoutLocServiceAgreementBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_loc_service_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPCLUSTERL3: {
          if ("layout/layout_map_cluster_l3_0".equals(tag)) {
            return new LayoutMapClusterL3Binding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_cluster_l3 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPCLUSTERL4: {
          if ("layout/layout_map_cluster_l4_0".equals(tag)) {
            return new LayoutMapClusterL4Binding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_cluster_l4 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPFILTER: {
          if ("layout/layout_map_filter_0".equals(tag)) {
            return new LayoutMapFilterBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPMARKDETAILITEM: {
          if ("layout/layout_map_mark_detail_item_0".equals(tag)) {
            return new LayoutMapMarkDetailItemBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_mark_detail_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPMARKERL1: {
          if ("layout/layout_map_marker_l1_0".equals(tag)) {
            return new LayoutMapMarkerL1Binding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_marker_l1 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMAPMYLOC: {
          if ("layout/layout_map_myloc_0".equals(tag)) {
            return new LayoutMapMylocBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_map_myloc is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOREPOPUP: {
          if ("layout/layout_more_popup_0".equals(tag)) {
            return new LayoutMorePopupBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_more_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNAVBOTTOM: {
          if ("layout/layout_nav_bottom_0".equals(tag)) {
            return new LayoutNavBottomBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_nav_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNAVLEFT: {
          if ("layout/layout_nav_left_0".equals(tag)) {
            return new LayoutNavLeftBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_nav_left is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPOPUPERROR: {
          if ("layout/layout_popup_error_0".equals(tag)) {
            return new LayoutPopupErrorBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_popup_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPUSHDIALOG: {
          if ("layout/layout_push_dialog_0".equals(tag)) {
            return new LayoutPushDialogBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_push_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPUSHTOAST: {
          if ("layout/layout_push_toast_0".equals(tag)) {
            return new LayoutPushToastBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_push_toast is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOAST: {
          if ("layout/layout_toast_0".equals(tag)) {
            return new LayoutToastBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for layout_toast is invalid. Received: " + tag);
        }
        case  LAYOUT_PERMISSIONGUIDEDIALOGLAYOUT: {
          if ("layout/permission_guide_dialog_layout_0".equals(tag)) {
            return new PermissionGuideDialogLayoutBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for permission_guide_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWGALLERYFOLDERLIST: {
          if ("layout/row_gallery_folder_list_0".equals(tag)) {
            return new RowGalleryFolderListBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for row_gallery_folder_list is invalid. Received: " + tag);
        }
        // The tag check uses the layout name row_gallery_image_select, but the class constructed
        // below has Select and Image in the opposite order. Renaming either side must keep this
        // pairing intact.
        case  LAYOUT_ROWGALLERYIMAGESELECT: {
          if ("layout/row_gallery_image_select_0".equals(tag)) {
            return new RowGallerySelectImageBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for row_gallery_image_select is invalid. Received: " + tag);
        }
        // The splash case is last, matching its constant 45. The order of cases does not change
        // which one runs.
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when sLayoutIds gave 0, because every case in the switch above returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which guarantees that views[0] below
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same id translation as the single-view overload, with 0 meaning the layout is
    // not registered.
    int localizedLayoutId = sLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As with a single view, a registered layout whose first view has no tag throws rather
        // than returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // No case in the switch above matches any value. Every array request therefore returns null
    // here, unless it threw on a missing tag.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same not-found value that sLayoutIds uses, without consulting the
    // map.
    if (tag == null) {
      return 0;
    }
    // The map is keyed by the full tag string. So "layout/activity_home_0" yields
    // R.layout.activity_home, while "activity_home" or "layout/activity_home_1" yields null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, so a missing key gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so only ids 0 and 1 produce a name.
    // For example, 1 gives "activity" and 2 gives null, which is passed straight back to the
    // caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Being a nested static class, this table is initialized only when convertBrIdToString first
   * touches sKeys, not when the outer mapper loads. The capacity of 2 matches its two entries.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      // The keys are literal ints rather than references to generated BR fields. A change in those
      // ids would therefore not carry over to this table by itself.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
    }
  }

  /**
   * Like InnerBrLookup, this class is initialized on the first call to getLayoutId that reaches
   * the map. A null tag returns earlier and does not trigger it.
   */
  public static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder compares against. The capacity of 45
     * matches the number of entries below.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(45);
    static {
      // Each entry must use the same tag string as the matching case in getDataBinder and the same
      // R.layout id as in sLayoutIds. Only then do tag-to-id and id-to-binding lookups agree. For
      // example, "layout/activity_home_0" here must pair with the id that sLayoutIds maps to 8.
      sKeys.put("layout/activity_appfinish_alert_0", R.layout.activity_appfinish_alert);
      sKeys.put("layout/activity_browser_viewer_0", R.layout.activity_browser_viewer);
      sKeys.put("layout/activity_coach_mark_0", R.layout.activity_coach_mark);
      sKeys.put("layout/activity_event_popup_0", R.layout.activity_event_popup);
      sKeys.put("layout/activity_filter_web_viewer_0", R.layout.activity_filter_web_viewer);
      sKeys.put("layout/activity_gallery_folder_list_0", R.layout.activity_gallery_folder_list);
      sKeys.put("layout/activity_gallery_image_select_0", R.layout.activity_gallery_image_select);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_html_viewer_0", R.layout.activity_html_viewer);
      sKeys.put("layout/activity_intro_0", R.layout.activity_intro);
      sKeys.put("layout/activity_map_0", R.layout.activity_map);
      sKeys.put("layout/activity_more_webview_0", R.layout.activity_more_webview);
      sKeys.put("layout/activity_server_close_0", R.layout.activity_server_close);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/dialog_two_button_0", R.layout.dialog_two_button);
      // The tag for layout_appfinish_alert maps to its own R.layout id, separate from
      // activity_appfinish_alert. Both keys must stay distinct strings, or a put would overwrite
      // the other entry.
      sKeys.put("layout/layout_appfinish_alert_0", R.layout.layout_appfinish_alert);
      sKeys.put("layout/layout_coach_mark_area_0", R.layout.layout_coach_mark_area);
      sKeys.put("layout/layout_coach_mark_business_0", R.layout.layout_coach_mark_business);
      sKeys.put("layout/layout_coach_mark_grid_item_0", R.layout.layout_coach_mark_grid_item);
      sKeys.put("layout/layout_coach_mark_job_0", R.layout.layout_coach_mark_job);
      sKeys.put("layout/layout_coach_mark_join_0", R.layout.layout_coach_mark_join);
      sKeys.put("layout/layout_filter_footer_0", R.layout.layout_filter_footer);
      sKeys.put("layout/layout_filter_header_0", R.layout.layout_filter_header);
      sKeys.put("layout/layout_filter_item_0", R.layout.layout_filter_item);
      sKeys.put("layout/layout_job_list_header_0", R.layout.layout_job_list_header);
      sKeys.put("layout/layout_job_list_item_0", R.layout.layout_job_list_item);
      sKeys.put("layout/layout_loading_0", R.layout.layout_loading);
      sKeys.put("layout/layout_loc_service_agreement_0", R.layout.layout_loc_service_agreement);
      sKeys.put("layout/layout_map_cluster_l3_0", R.layout.layout_map_cluster_l3);
      sKeys.put("layout/layout_map_cluster_l4_0", R.layout.layout_map_cluster_l4);
      sKeys.put("layout/layout_map_filter_0", R.layout.layout_map_filter);
      sKeys.put("layout/layout_map_mark_detail_item_0", R.layout.layout_map_mark_detail_item);
      sKeys.put("layout/layout_map_marker_l1_0", R.layout.layout_map_marker_l1);
      sKeys.put("layout/layout_map_myloc_0", R.layout.layout_map_myloc);
      sKeys.put("layout/layout_more_popup_0", R.layout.layout_more_popup);
      sKeys.put("layout/layout_nav_bottom_0", R.layout.layout_nav_bottom);
      sKeys.put("layout/layout_nav_left_0", R.layout.layout_nav_left);
      sKeys.put("layout/layout_popup_error_0", R.layout.layout_popup_error);
      sKeys.put("layout/layout_push_dialog_0", R.layout.layout_push_dialog);
      sKeys.put("layout/layout_push_toast_0", R.layout.layout_push_toast);
      sKeys.put("layout/layout_toast_0", R.layout.layout_toast);
      sKeys.put("layout/permission_guide_dialog_layout_0", R.layout.permission_guide_dialog_layout);
      sKeys.put("layout/row_gallery_folder_list_0", R.layout.row_gallery_folder_list);
      sKeys.put("layout/row_gallery_image_select_0", R.layout.row_gallery_image_select);
      // activity_splash is again the last entry, consistent with the other two tables. HashMap
      // order does not matter for lookups, so its position here has no effect.
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
    }
  }
}
