/*
 * Builds a full-screen view that lists which of nine named permission groups the running app
 * requests, each with a localized title and description, above an OK button. The constructor picks
 * a language, inflates a layout found by resource name, makes it the activity's content, collects
 * the groups and then builds the rows. A configuration change inflates the layout again and
 * rebuilds the rows from the same collected groups. Text sizes scale with the screen, and the
 * title and button text shrink after the first layout if it does not fit. Pressing OK forwards to
 * the listener, and release() drops the listener and empties the view.
 */
package com.daldavel.module.activeuser.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavel.module.common.PackageNameProvider;
import com.daldavel.module.emulator.Logger;
import com.daldavel.module.emulator.LoggerFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PermissionLayout extends LinearLayout {
	private static final Logger logger = LoggerFactory.getLogger("ActiveUser");
    /**
     * Application context, used for every resource lookup and string fetch, so the locale set by
     * setLanguage applies to it.
     */
    private Context context;
    private Activity activity;
    private LinearLayout topLayout;
    private LinearLayout rootLayout;
    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView okButton;
    /**
     * Language code resolved once in the constructor and reapplied by setLanguage on every
     * setupViews call.
     */
    private String language;
    private OnOkListener listener;
    /**
     * One vertical row per displayed group, refilled on each setupViews call.
     */
    private ArrayList<LinearLayout> itemLayouts;
    /**
     * Group names filled once by loadPermissions; after duplicate removal their order is HashSet
     * iteration order, not manifest order.
     */
    private ArrayList<String> permissionGroups;
    
    private int screenWidth;
    private int screenHeight;
    /**
     * Recomputed from the current configuration on each setupViews call; it drives alignment, font
     * sizes and spacing.
     */
    private boolean isLandscape=false;
    
    public interface OnOkListener {
    	public void onOk();
    }
    
	public PermissionLayout(Activity activity, OnOkListener listener) {
		super(activity);
		
		// activity must be set before loadPermissions, which calls activity.getPackageManager().
		this.activity = activity;
		context = activity.getApplicationContext();
		this.listener = listener;
		
		// Fallback chain: provider language, then provider default, then "en", so setLanguage and
		// the "ar" check never see an empty value.
		language = PackageNameProvider.getInstance(activity).getLanguage();
		if(TextUtils.isEmpty(language)) {
			language = PackageNameProvider.getInstance(activity).getDefaultLanguage();
		}
		if(TextUtils.isEmpty(language))
			language = "en";
		
		// inflate with a non-null root attaches the layout to this view and returns that root, so
		// rootLayout is this PermissionLayout itself.
		rootLayout =  (LinearLayout)inflate(activity, context.getResources().getIdentifier("checkpermission_layout_v2", "layout", context.getPackageName()) , this);
		activity.setContentView(rootLayout);
		
		// Groups must be loaded before setupViews, which iterates permissionGroups.
		loadPermissions(activity);
		
		itemLayouts = new ArrayList<LinearLayout>();
				
		setupViews();
	}
	
	public void onOk() {
		// listener is null after release(), so a late click does nothing.
		if (listener != null) {
			listener.onOk();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// the layout is inflated again in place of the one shown
		removeAllViews();
		// permissionGroups is not reloaded here; only the views are rebuilt for the new
		// orientation.
		rootLayout =  (LinearLayout)inflate(activity, context.getResources().getIdentifier("checkpermission_layout_v2", "layout", context.getPackageName()) , this);
		activity.setContentView(rootLayout);
		
		// orientation 변경에 따라 layout 다시 설정.
		setupViews();
	}
	
	private void setupViews() {
		// Runs before any getString call below so titles come out in the chosen locale.
		setLanguage(language);
		
		topLayout = (LinearLayout)findViewById(context.getResources().getIdentifier("permissionLayoutTop", "id", context.getPackageName()));
		titleView = (TextView)findViewById(context.getResources().getIdentifier("permissionLayoutTopTitle", "id", context.getPackageName()));
		contentLayout = (LinearLayout)findViewById(context.getResources().getIdentifier("permissionLayoutContentView", "id", context.getPackageName()));
		okButton = (TextView)findViewById(context.getResources().getIdentifier("permissionLayoutButtonOK", "id", context.getPackageName()));

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		int orientation = context.getResources().getConfiguration().orientation;
	    // Uses the short side in both orientations; e.g. 1080x1920 portrait gives 1080, and
	    // 1920x1080 landscape gives 1080, so ratio is 0.75.
	    int diffSize =  (orientation == Configuration.ORIENTATION_PORTRAIT) ? screenWidth : screenHeight;
	    float ratio = (float)diffSize / 1440.0f;
	    
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape=true;
	    } else {
	    	isLandscape=false;
	    }
		
		logger.log("[CheckPermissionUILayoutV2] screenWidth : "+screenWidth+" screenHeight : "+screenHeight);
		logger.log("[CheckPermissionUILayoutV2] ratio : "+ratio);
		logger.log("[CheckPermissionUILayoutV2] isLandscape : "+isLandscape);
		
		int gravity = Gravity.CENTER;
		if(isLandscape) {
			// Only "ar" is aligned to the end in landscape; portrait always centers.
			if(language.equals("ar")) {
				gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			} else {
				gravity = Gravity.START | Gravity.CENTER_VERTICAL;
			}
		} else {
			gravity = Gravity.CENTER;
		}
		topLayout.setGravity(gravity);
		
		// Locale.US keeps '.' as the decimal separator so the formatted text parses back through
		// new Float.
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);
		// On older API levels the formatter's default rounding mode is used instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			nf.setRoundingMode(java.math.RoundingMode.HALF_DOWN);
		}
		
	    // Rounds to one decimal; 0.75 ties and HALF_DOWN gives 0.7, while 0.76 gives 0.8.
	    float formatedFloat = new Float(nf.format(ratio));
	    float changeRatio = formatedFloat;
	    
	    // cap the ratio at 1.0.
	    if(formatedFloat > 1.0f) {
	    	changeRatio = 1.0f;
	    }
	    logger.log("[CheckPermissionUILayoutV2] formatedFloat : " + formatedFloat);
	    logger.log("[CheckPermissionUILayoutV2] change ratio : " + changeRatio);
	    
		// Base sizes are pixels for a 1440px short side; with ratio 0.7 the title is 86 * 0.7 =
		// 60.2px.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 86 * changeRatio);
		titleView.setText(context.getString(context.getResources().getIdentifier("hive_permission_ui_title", "string", context.getPackageName())).toUpperCase(Locale.US));
		titleView.setGravity(gravity);
		
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80 * changeRatio);
		okButton.setText(context.getString(context.getResources().getIdentifier("hive_permission_ui_ok", "string", context.getPackageName())).toUpperCase(Locale.US));
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		});
		
		// On a rebuild after a configuration change the old rows are still held here; clearing
		// them prevents duplicate rows.
		if (itemLayouts != null) {
			for (LinearLayout eachLayout : itemLayouts) {
				eachLayout.removeAllViews();
			}
			itemLayouts.clear();
			contentLayout.removeAllViews();
		}
		
		int i=0;
		int size = permissionGroups.size();
		for ( i=0; i<size; i++ ) {
			
			// getGroupText returns empty strings for unmapped names or empty resources, and such
			// groups get no row.
			if(TextUtils.isEmpty(getGroupText(permissionGroups.get(i), 0)) || TextUtils.isEmpty(getGroupText(permissionGroups.get(i), 1))) {
				continue;
			}
			
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(gravity);

			float titleSize = 80;
			// Row titles use 80px in portrait and 60px in landscape before scaling; descriptions
			// always use 60px.
			if(isLandscape) {
				titleSize = 60;
			} else {
				titleSize = 80;
			}
			TextView title = new TextView(activity);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize * changeRatio);
			title.setTextColor(Color.parseColor("#222222"));
			title.setTypeface(null, Typeface.BOLD);
			title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			title.setText(getGroupText(permissionGroups.get(i), 0));

			LinearLayout space = new LinearLayout(activity);
			int divideWidth = 0;
			if(isLandscape) {
				// Gap between title and description; e.g. 1920px portrait height gives (int)(1920
				// * 0.023) = 44px.
				divideWidth = (int)(screenHeight * 0.021);
			} else {
				divideWidth = (int)(screenHeight * 0.023);
			}
			
			space.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, divideWidth));
			
			float descSize = 60;
			TextView desc = new TextView(activity);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize * changeRatio);
			desc.setTextColor(Color.parseColor("#222222"));
			desc.setTypeface(null, Typeface.ITALIC);
			desc.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			desc.setText(getGroupText(permissionGroups.get(i), 1));
			
			title.setGravity(gravity);
			desc.setGravity(gravity);

			layout.addView(title);
			layout.addView(space);
			layout.addView(desc);
			
			// The test uses the position in permissionGroups, so a row gets a trailing gap
			// whenever any group, even a skipped one, follows it; e.g. 1920px portrait gives
			// 120px.
			if(i < size-1) {
				LinearLayout spaceBetween = new LinearLayout(activity);
				int divideBetween = 0;
				if(isLandscape) {
					divideBetween = (int)(screenHeight * 0.042);
				} else {
					divideBetween = (int)(screenHeight * 0.063);
				}
				
				spaceBetween.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, divideBetween));
				layout.addView(spaceBetween);
			}
			
			itemLayouts.add(layout);
			
			contentLayout.addView(layout);
		}
		
		// Runs after the first layout pass, when measured heights are known, and unregisters
		// itself first so the text resize and relayout below do not trigger it again.
		okButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists from Jelly Bean on; older versions only have
				// the deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					okButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					okButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				int viewHeight = titleView.getMeasuredHeight();
				int textHeight = titleView.getLineHeight() * titleView.getLineCount();
				int viewHeight2 = okButton.getMeasuredHeight();
				int textHeight2 = okButton.getLineHeight() * okButton.getLineCount();
				
				// Shrinks text by the fit ratio; e.g. a 100px view holding 2 lines of 60px gives
				// 100 / 120, so 60px text becomes 50px.
				if (viewHeight < textHeight) {
					float ratio = (float)viewHeight / textHeight;				
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * ratio);
				} else {
					logger.log("[CheckPermissionUILayoutV2] topView text size is not change.");
				}

				if( viewHeight2 < textHeight2) {
					float ratio = (float)viewHeight2 / textHeight2;				
					okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, okButton.getTextSize() * ratio);
				}
			}
		});
	}

	/**
	 * Copies the current configuration, swaps its locale and pushes it into the application
	 * context's Resources, which changes what later getString calls on that context return.
	 */
	public void setLanguage(String lang) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = new Configuration(res.getConfiguration());
		
		switch (lang) {
		// The two Chinese script codes map to the fixed Simplified and Traditional locale
		// constants; any other code becomes a plain language Locale.
		case "zh-hans":
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case "zh-hant":
			conf.locale = Locale.TRADITIONAL_CHINESE;	
			break;
		default:
			conf.locale = new Locale(lang);
			break;
		}
		logger.log("[CheckPermissionUILayoutV2] setLanguage lang : " + lang + " locale : " + conf.locale);
		context.getResources().updateConfiguration(conf, dm);
	}

	/*
	 * 
	 * check permission context
	 * 
	 */

	private void loadPermissions(Context context) {
		// Reads the app's requested permissions and keeps the group name of each one that falls in
		// the nine listed groups. If the package lookup fails or no permissions are requested (the
		// loop then throws on null), the outer catch leaves the list empty, and the screen shows
		// no rows.
		permissionGroups = new ArrayList<String>();
		try {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_PERMISSIONS);
			String[] perms = packageInfo.requestedPermissions;

			for (String perm : perms) {
				// Per-permission catch, so a permission whose info or group lookup fails is
				// skipped without ending the loop.
				try {
					PermissionInfo pInfo = activity.getPackageManager().getPermissionInfo(perm, 0);
					PermissionGroupInfo groupInfo = activity.getPackageManager().getPermissionGroupInfo(pInfo.group, 0);
					
					logger.log("[CheckPermissionUILayoutV2] permission name : "+pInfo.name);
					logger.log("[CheckPermissionUILayoutV2] permission level : "+pInfo.protectionLevel);
					
					if(groupInfo == null) {
						logger.log("[CheckPermissionUILayoutV2] info null.");
					} else {
						String name = groupInfo.name;
						logger.log("[CheckPermissionUILayoutV2] permission group name : "+groupInfo.name);
						if(name.equals("android.permission-group.PHONE") ||
								name.equals("android.permission-group.STORAGE") ||
								name.equals("android.permission-group.CONTACTS") ||
								name.equals("android.permission-group.MICROPHONE") ||
								name.equals("android.permission-group.LOCATION") ||
								name.equals("android.permission-group.CAMERA") ||
								name.equals("android.permission-group.CALENDAR") ||
								name.equals("android.permission-group.SMS") ||
								name.equals("android.permission-group.SENSORS")) {
							permissionGroups.add(name);
						}
					}
				} catch (Exception e) {
					logger.log("[CheckPermissionUILayoutV2] exception "+e.toString());
				}
			}
		} catch (Exception e) {
			logger.log("[CheckPermissionUILayoutV2] exception2 "+e.toString());
			e.printStackTrace();
		}
		// remove dup
		Set<String> withoutDups = new HashSet<String>(permissionGroups);
		permissionGroups.clear();
		permissionGroups.addAll(withoutDups);
		
		logger.log("[CheckPermissionUILayoutV2] permissionList : "+permissionGroups.toString());
	}
	
	/**
	 * idx 0 returns the title and 1 the description; any other idx throws
	 * IndexOutOfBoundsException. Names outside the nine cases return empty strings for both.
	 */
	private String getGroupText(String groupName, int idx) {
		ArrayList<String> list = new ArrayList<String>();
		String title="";
		String desc="";
		
		switch(groupName) {
		case "android.permission-group.PHONE" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_phone_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_phone_desc", "string", context.getPackageName()));
			
			break;
		case "android.permission-group.STORAGE" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_storage_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_storage_desc", "string", context.getPackageName()));
		
			break;
		case "android.permission-group.CONTACTS" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_contacts_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_contacts_desc", "string", context.getPackageName()));
			
			break;
		case "android.permission-group.MICROPHONE" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_microphone_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_microphone_desc", "string", context.getPackageName()));
			
			break;
		case "android.permission-group.CAMERA" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_camera_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_camera_desc", "string", context.getPackageName()));
		
			break;
		case "android.permission-group.CALENDAR" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_calendar_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_calendar_desc", "string", context.getPackageName()));
		
			break;
		case "android.permission-group.LOCATION" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_location_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_location_desc", "string", context.getPackageName()));
		
			break;
		case "android.permission-group.SMS" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_sms_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_sms_desc", "string", context.getPackageName()));
		
			break;
		case "android.permission-group.SENSORS" :
			title = context.getString(context.getResources().getIdentifier("hive_permission_sensors_title", "string", context.getPackageName()));
			desc = context.getString(context.getResources().getIdentifier("hive_permission_sensors_desc", "string", context.getPackageName()));
		
			break;
		}
		
		list.add(title);
		list.add(desc);
		
		return list.get(idx);
	}
	
	public void clearLayout() {
		// rootLayout is this view, so all shown content is removed.
		if(rootLayout != null)
			rootLayout.removeAllViews();
	}

	public void release() {
		// Clearing the listener first means an OK click after release reaches nothing.
		listener = null;
		clearLayout();
	}
}
