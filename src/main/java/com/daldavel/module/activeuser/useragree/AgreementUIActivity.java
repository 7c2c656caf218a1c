/*
 * Runs in one of two modes chosen by the intent action. The permission-check mode shows a prompt
 * and requests the runtime permissions that are still denied. The agreement mode builds a scaled
 * layout that places a WebView between a top banner and a bottom banner, and loads the agreement
 * page into it. AgreementWebViewClient catches a custom-scheme redirect that carries the user's
 * consent, writes it to AgreementStore, sends the decoded payload through ResultSender and closes
 * via AgreementPresenter. The pageLoading and pageError flags, written by the client callbacks and
 * read by TimeoutTask on mainHandler, decide whether to fall back to a bundled asset page or to
 * close. While agreementPending stays true, onDestroy also finishes the host activity.
 */
package com.daldavel.module.activeuser.useragree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.ActiveUserConfig;
import com.daldavel.module.activeuser.AgreementStore;
import com.daldavel.module.activeuser.permission.PermissionChecker;
import com.daldavel.module.activeuser.permission.PermissionLayout;
import com.daldavel.module.activeuser.permission.PermissionView;
import com.daldavel.module.common.PackageNameProvider;
import com.daldavel.module.common.ResultSender;
import com.daldavel.module.emulator.Logger;
import com.daldavel.module.emulator.LoggerFactory;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All state lives in instance fields because the web client, its TimeoutTask, the handlers and the
 * posted runnables are inner classes that read and write these fields directly.
 */
public class AgreementUIActivity extends Activity {

    /**
     * Only dismissed on a configuration change; it is not assigned anywhere in this class.
     */
    private AgreementDialog dialog;  // 동의창 다이얼로그
    /**
     * A value of 1 selects the dark palette in onCreate, and any other value, including the
     * default 0, selects the light one.
     */
    private int colorType = 0;

    private ViewGroup rootView;

    /**
     * Stays null in agreement mode and holds the CHECK_PERMISSION action in permission mode. Every
     * lifecycle and key method branches on this field.
     */
    private String action = null;
    private ViewGroup webContainer;

    private int screenWidth, screenHeight;  // 단말의 가로, 세로 길이
    /**
     * Computed only in agreement mode. xScale and yScale convert design pixels to device pixels
     * through toScaledWidth and toScaledHeight.
     */
    private float xScale, yScale, textScale, density;

    /**
     * Only agreementVersion gets the -1 initializer; agreementCount starts at 0. When the intent
     * has no "agreement_version" extra, onCreate leaves agreementVersion at -1, which TimeoutTask
     * compares against the configured local version.
     */
    private int agreementCount, agreementVersion = -1;  // 동의항목 갯수, 동의 약관 버전
    /**
     * When both are empty, the bundled asset page is used instead. url is loaded first, and
     * agreementExUrl is loaded after the first consent redirect only if it is non-empty.
     */
    private String url = null, agreementExUrl = null;

    /**
     * A single params instance shared by the scroll views and the WebView.
     */
    private final LinearLayout.LayoutParams matchParentParams = 
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

    // 다크모드 전환을 위한 색깔들
    private int backgroundColor = Color.rgb(232,232,232);   // 배경 색
    private int secondaryColor  = Color.rgb(216,216,216);
    private int webBackgroundColor = Color.rgb(216,216,216);
    
    private int textColor  = Color.rgb(68,68,68);
    private int accentColor  = Color.rgb(205,32,39);
    private int subTextColor = Color.rgb(102,102,102);
    private int linkColor = Color.rgb(68,124,193);
    private int highlightColor = Color.rgb(255,255,255);

    /**
     * Starts true and is cleared only when consent is stored, the screen is passed, or the
     * permission flow ends. It chooses the close code -1 or 0 on a back press, and it makes
     * onDestroy finish the host activity.
     */
    boolean agreementPending = true;
    private ScrollView verticalScrollView = null;
	private HorizontalScrollView horizontalScrollView = null;
	
    private Logger logger;  // 로거
    private AgreementStrings strings = null;
    /**
     * Time in milliseconds after which backHandler re-arms the first-press toast, so the second
     * back press must come within this window.
     */
    private int exitConfirmTimeout = 2000;  // 뒤로가기 종료 대기시간
    private int pageIndex = -1;
    private int currentIndex = -1;
    private ImageView[] indicators = null;
    /**
     * Created lazily in onStart, so it is still null while createWebView runs from onCreate. In
     * that case the close branches in createWebView fall through to finish().
     */
    private AgreementPresenter presenter = null;

    /**
     * Created only in agreement mode, so every posted page-load, progress and timeout task is
     * skipped in permission mode.
     */
    private Handler mainHandler = null;
    private Handler backHandler = null;    // 뒤로가기 확인 메시지 타이머 핸들러
    private boolean backPressed = false;    // 뒤로가기 눌렀음

    /**
     * pageLoading is set to false on the first onPageFinished and never set back to true here.
     * pageError is set by the main-frame error callbacks and cleared by onPageFinished.
     * TimeoutTask acts only if either flag is true.
     */
    private boolean pageLoading = true; // 웹페이지 로딩 체크
    private boolean pageError = false;  // 웹페이지 로딩 에러 체크

    private AlertDialog alertDialog = null;
    
	private PermissionView permissionView = null;
    /**
     * Never reassigned in this class, so the PermissionLayout branch is the one taken and
     * PermissionView stays null.
     */
    private boolean useSimplePermissionFlow = true;
    private PermissionLayout permissionLayout = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger = LoggerFactory.getLogger("ActiveUser");

        strings = AgreementStrings.getInstance(this);

        // Created before the mode branch, so the double-press back confirmation works in both
        // modes. What 0 sets back to false is the flag that onKeyDown raised on the first press.
        backHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch(msg.what){
                    case 0 :    // 일정 시간 후
                        backPressed = false;
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Permission mode skips all metric and layout work, and leaves mainHandler and rootView
        // null.
        if (TextUtils.equals(getIntent().getAction(), "com.daldavel.module.activeuser.CHECK_PERMISSION")) {
			action = getIntent().getAction();
			logger.debug("[AgreementUIActivity] AgreementUIActivity onCreate - Action: " + action);
	        startPermissionCheck();
		} else {
			action = null;
			mainHandler = new Handler();
	        
	        // Metrics are read from the default display, so screenWidth and screenHeight follow
	        // the orientation at creation time.
	        DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);    // 단말 dpi
			screenWidth  = dm.widthPixels;      // 단말의 가로 픽셀 수 (width)
			screenHeight = dm.heightPixels;     // 단말의 세로 픽셀 수 (height)
			density = dm.density;

			float dpiX = dm.xdpi;
			float dpiY = dm.ydpi;

			// Scale is the dpi relative to 160. For example, 420 dpi gives 2.625 before the size
			// tier below is applied.
			xScale = dpiX / 160;
			yScale = dpiY / 160;

			float x = screenWidth / dpiX;
			float y = screenHeight / dpiY;

			// This is the physical diagonal in inches. For example, 1080x1920 pixels at 420 dpi
			// gives 2.571 by 4.571 inches, a diagonal of about 5.25, which lands in the "> 5" tier
			// below.
			double screenSize = Math.sqrt(x*x + y*y);

			textScale = density;

			// When both dimensions are under 500 px, textScale is forced to 1.7, bypassing the 1.5
			// cap applied in the other branch.
			if(screenHeight < 500 && screenWidth < 500) {   // 억지로 하드코딩..
				textScale = 1.7f;
			} else if(textScale > 1.5f) {
				textScale = 1.5f;
			}

			// Larger screens keep more of the dpi scale (0.85 at over 10 inches, down to 0.5 under
			// 4 inches), while text is shrunk on large screens and enlarged on small ones. For the
			// 5.25-inch example with density 2.625, xScale becomes 2.625 × 0.7 ≈ 1.84 and
			// textScale is capped at 1.5 and then multiplied by 1.0.
			if(screenSize > 10) {
				xScale *= 0.85f;
				yScale *= 0.85f;
				textScale *= 0.85f;
			} else if(screenSize > 7) {
				xScale *= 0.8f;
				yScale *= 0.8f;
				textScale *= 0.9f;
			} else if(screenSize > 6) {
				xScale *= 0.75f;
				yScale *= 0.75f;
				textScale *= 0.95f;
			} else if(screenSize > 5) {
				xScale *= 0.7f;
				yScale *= 0.7f;
				textScale *= 1.f;
			} else if(screenSize > 4.75) {
				xScale *= 0.65f;
				yScale *= 0.65f;
				textScale *= 1.15f;
			} else if(screenSize > 4.5) {
				xScale *= 0.6f;
				yScale *= 0.6f;
				textScale *= 1.2f;
			} else if(screenSize > 4) {
				xScale *= 0.55f;
				yScale *= 0.55f;
				textScale *= 1.3f;
			} else {
				xScale *= 0.5f;
				yScale *= 0.5f;
				textScale *= 1.35f;
			}

			// Only counts the items; the array itself is not kept.
			agreementCount   = strings.getAgreementItems().length;
			colorType = getIntent().getIntExtra("colorType", 0);
			agreementVersion = getIntent().getIntExtra("agreement_version", -1);
			url        = getIntent().getStringExtra("url");
			agreementExUrl      = getIntent().getStringExtra("agreement_ex_url");

			// Every color field is reassigned in both branches, so the palette depends solely on
			// colorType.
			if(colorType == 1) {
				backgroundColor = Color.rgb(34, 34, 34);
				secondaryColor = Color.rgb(17, 17, 17);
				webBackgroundColor = Color.rgb(17, 17, 17);
				textColor = Color.rgb(188, 188, 188);
				accentColor = Color.rgb(68, 124, 193);
				subTextColor = Color.rgb(153, 153, 153);
				linkColor = Color.rgb(207, 207, 207);
				highlightColor = Color.rgb(255, 255, 255);
			} else {
				backgroundColor = Color.rgb(232, 232, 232);
				secondaryColor = Color.rgb(216, 216, 216);
				webBackgroundColor = Color.rgb(216, 216, 216);
				textColor = Color.rgb(68, 68, 68);
				accentColor = Color.rgb(205, 32, 39);
				subTextColor = Color.rgb(102, 102, 102);
				linkColor = Color.rgb(68, 124, 193);
				highlightColor = Color.rgb(255, 255, 255);
			}

			// In multi-window mode the translucent, title-less theme is applied before
			// setContentView, so it affects the layout built below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if(AgreementUIActivity.this.isInMultiWindowMode()) {
					setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				}
			}

			// createRootLayout must run after the palette and scale fields are set, because the
			// banners, container and WebView read them while being built.
			rootView = createRootLayout();
			setContentView(rootView);
		}
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Skipped in permission mode. The presenter is built once with the scaled metrics and the
        // banner height, then shown again on every onStart.
        if(action == null) {
        	if(presenter == null) presenter = new AgreementPresenter(this, rootView, xScale, yScale, screenWidth, screenHeight, imageHeight);

        	presenter.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The first press only shows a toast, arms backPressed and schedules its reset. Returning
        // false without calling super.onKeyDown keeps the default back handling from running on
        // this press.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!backPressed){
            	Toast.makeText(this, strings.getBackPressMessage(), Toast.LENGTH_SHORT).show();
                backPressed = true;

                if(backHandler != null){
                    backHandler.sendEmptyMessageDelayed(0, exitConfirmTimeout);
                }

                return false;
            } else {
            	// On a second press within the window, permission mode tears down the view flow
            	// and finishes. Agreement mode closes through the presenter with -1 while consent
            	// is still pending and 0 otherwise.
            	if(action != null) {
            		if (TextUtils.equals(action, "com.daldavel.module.activeuser.CHECK_PERMISSION")) {
            			if (!useSimplePermissionFlow && permissionView != null) {
                            permissionView.handleBack();
            			}
            			this.finish();
            			return false;
            		}
            	} else {
            		if (presenter != null) {
                		presenter.close(agreementPending ? -1 : 0);
                	} else {
                		this.finish();
                	}
            		return false;
            	}
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both helpers truncate toward zero. For example, 10 with an xScale of 1.84 gives 18.
     */
    private int toScaledWidth(int px){
        return (int)(px * xScale);
    }

    private int toScaledHeight(int px){
        return (int)(px * yScale);
    }

    /**
     * The web container must be added first and sized by BELOW and ABOVE rules that reference the
     * banner ids. This is why createTopBanner and createBottomBanner run before those rules and
     * assign their ids inside. The banners are added after the container, so they are drawn over
     * it.
     */
    private ViewGroup createRootLayout() {
        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rlp);
        rootLayout.setPadding(toScaledWidth(10),toScaledHeight(10),toScaledWidth(10),toScaledHeight(10));

        verticalScrollView = new ScrollView(this);
        verticalScrollView.setLayoutParams(matchParentParams);
        verticalScrollView.setSmoothScrollingEnabled(true);

        horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setLayoutParams(matchParentParams);
        horizontalScrollView.setSmoothScrollingEnabled(true);

        ViewGroup topBanner = createTopBanner();
        ViewGroup bottomBanner = createBottomBanner();

        webContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlpTop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Negative top and bottom margins pull the container 5 scaled pixels under each banner, so
        // it overlaps their edges.
        rlpTop.setMargins(toScaledWidth(10), -toScaledHeight(5),toScaledWidth(10), -toScaledHeight(5));
        rlpTop.addRule(RelativeLayout.BELOW, topBanner.getId());
        rlpTop.addRule(RelativeLayout.ABOVE, bottomBanner.getId());
        // Must differ from the banner ids 1000 and 1100 that the relative rules point to.
        webContainer.setId(1200);
        webContainer.setLayoutParams(rlpTop);
        webContainer.setBackgroundColor(backgroundColor);
        webContainer.addView(createWebView());

        rootLayout.addView(webContainer);
        rootLayout.addView(topBanner);
        rootLayout.addView(bottomBanner);

        return rootLayout;
    }

    /**
     * JavaScript is needed by the agreement page, and caching is off so each open fetches a fresh
     * page. The actual load is posted to mainHandler rather than called inline, so it runs after
     * onCreate has returned.
     */
    private WebView createWebView(){
        final WebView webView = new WebView(this);
        webView.setLayoutParams(matchParentParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AgreementWebViewClient());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(webBackgroundColor);

        if(TextUtils.isEmpty(url) && TextUtils.isEmpty(agreementExUrl)) {
        	logger.info("[AgreementUIActivity] url is empty, loading Local Data");

            // The local fallback needs the LOCAL_AGREEMENT_FILENAME config entry, which names a
            // file under the app's assets.
            if(!TextUtils.isEmpty(ActiveUserConfig.get(ActiveUserConfig.ConfigKey.LOCAL_AGREEMENT_FILENAME))) {
                Runnable loadUrl = new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("file:///android_asset/" + ActiveUserConfig.get(ActiveUserConfig.ConfigKey.LOCAL_AGREEMENT_FILENAME));
                    }
                };
                if (mainHandler != null) {
                    mainHandler.postDelayed(loadUrl, 0);
                }
            } else {
                logger.info("[AgreementUIActivity] loading Local Data failed, Local Data is empty.");

                // With no page to show at all, a stored version of "0" closes with -1 and leaves
                // agreementPending true, so onDestroy also finishes the host. Any other stored
                // value counts as prior consent and passes with 1000.
                if(TextUtils.equals("0", AgreementStore.get("agreement_version"))) {
                    logger.info("[AgreementUIActivity] AGREEMENT_VERSION_PROPERTY - ZERO, close Agreement UI");
                    if (presenter != null) {
                        presenter.close(-1);
                    } else {
                        this.finish();
                    }
                } else {
                    logger.info("[AgreementUIActivity] AGREEMENT_VERSION_PROPERTY - Exist, pass Agreement UI");
                    agreementPending = false;
                    if(presenter != null) {
                        presenter.close(1000);
                    } else {
                        this.finish();
                    }
                }
            }
        } else {
            Runnable loadUrl = new Runnable() {
                @Override
                public void run() {
                    // url takes precedence over agreementExUrl. agreementExUrl is loaded first
                    // here only when url is empty.
                    if(!TextUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    } else if(!TextUtils.isEmpty(agreementExUrl)) {
                        webView.loadUrl(agreementExUrl);
                    } else{
                        webView.loadUrl(url);
                    }
                }
            };

            if(mainHandler != null){
                mainHandler.postDelayed(loadUrl, 0);
            }
        }

        return webView;
    }

    /**
     * Field initializers run at construction, before onCreate, so ActiveUser.getActivity() must
     * already return a live activity when this class is instantiated.
     */
    final float appDensity = ActiveUser.getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

    /**
     * The banner height is 35 density-independent pixels. For example, a density of 2.625 gives
     * 91.875, truncated to 91 px.
     */
    private final int imageHeight = (int)(appDensity * 35);

    /**
     * Drawables are resolved by name from the host application's package at runtime. The logo name
     * is built from getBrandCode, lowercased with Locale.US so the result does not depend on the
     * device language.
     */
    private ViewGroup createTopBanner() {
        RelativeLayout topBanner = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBanner.setLayoutParams(rlp);
        // Referenced by the web container's BELOW rule in createRootLayout.
        topBanner.setId(1000);

        RelativeLayout.LayoutParams rlpBackground = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
        rlpBackground.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlpBackground.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView banner = new ImageView(this);
        banner.setLayoutParams(rlpBackground);
        int bannerId = ActiveUser.getActivity().getApplicationContext().getResources().getIdentifier("hive_round_top_10_rad", "drawable", ActiveUser.getActivity().getApplicationContext().getPackageName());
        banner.setImageResource(bannerId);
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        topBanner.addView(banner, rlpBackground);

        RelativeLayout.LayoutParams rlpLogo = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rlpLogo.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView svcLogo = new ImageView(this);
        int logoId = ActiveUser.getActivity().getApplicationContext().getResources().getIdentifier("auth_logo_" + getBrandCode().toLowerCase(Locale.US), "drawable", ActiveUser.getActivity().getApplicationContext().getPackageName());
        svcLogo.setImageResource(logoId);
        svcLogo.setLayoutParams(rlpLogo);
        topBanner.addView(svcLogo);

        return topBanner;
    }

    private ViewGroup createBottomBanner() {
        RelativeLayout bottomBanner = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBanner.setLayoutParams(rlp);
        // Referenced by the web container's ABOVE rule in createRootLayout.
        bottomBanner.setId(1100);

        RelativeLayout.LayoutParams rlpBackground = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
        rlpBackground.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlpBackground.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageView banner = new ImageView(this);
        banner.setLayoutParams(rlpBackground);
        int bannerId = ActiveUser.getActivity().getApplicationContext().getResources().getIdentifier("hive_round_bottom_10_rad", "drawable", ActiveUser.getActivity().getApplicationContext().getPackageName());
        banner.setImageResource(bannerId);
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomBanner.addView(banner, rlpBackground);

        RelativeLayout.LayoutParams rlpLogo = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rlpLogo.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView cpyLogo = new ImageView(this);
        int logoId = ActiveUser.getActivity().getApplicationContext().getResources().getIdentifier("auth_copyright_" + getBrandCode().toLowerCase(Locale.US), "drawable", ActiveUser.getActivity().getApplicationContext().getPackageName());
        cpyLogo.setImageResource(logoId);
        cpyLogo.setLayoutParams(rlpLogo);
        bottomBanner.addView(cpyLogo);

        return bottomBanner;
    }

	/**
	 * Maps the package name to a brand code. Only the second listed prefix yields a different
	 * code; a null, empty or unmatched name, or any exception, yields the default "c2s". For
	 * example, an empty package name matches neither prefix and returns the default.
	 */
	private String getBrandCode() {
		String packageName = PackageNameProvider.getInstance(this).getPackageName();

		if(packageName == null) {
			packageName = "";
		} else {
			packageName = PackageNameProvider.getInstance(this).getPackageName();
		}

		try{
			if (packageName.startsWith("com.daldavel")) {
				return "c2s";
			}
			if (packageName.startsWith("com.gamevil")) {
				return "gvi";
			}
		} catch(Exception e){
			e.printStackTrace();
			return "c2s";
		}

		return "c2s";
	}

    @Override
    public void onDestroy() {
        logger.info("[AgreementUIActivity] onDestroy");

        // Only agreement mode created these handlers. Clearing them stops the queued page-load
        // runnable as well as the tasks noted below, and nulling them makes any later post from
        // the web client a no-op.
        if(action == null) {
        	// the page's progress and timeout tasks go with the screen
        	if(mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        	if(backHandler != null) backHandler.removeCallbacksAndMessages(null);
        	mainHandler = null;
        	backHandler = null;
        } else {
        	// Releases whichever permission UI the flow flag chose, matching the branch taken in
        	// startPermissionCheck.
        	if (TextUtils.equals(action, "com.daldavel.module.activeuser.CHECK_PERMISSION")) {
        		if (useSimplePermissionFlow) {
					if (permissionLayout != null) {
						permissionLayout.release();
					}
        		} else {
					if (permissionView != null) {
						permissionView.release();
                	}
        		}
            }
        }

        // Leaving while consent is still pending, whether by back press, a -1 close or the system,
        // also ends the host activity through ActiveUser.
        if(agreementPending){
            ActiveUser.getActivity().finish();
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(action == null) {
	        // In agreement mode both orientations rebuild the presenter's layout. This relies on
	        // onStart having created presenter before any configuration change arrives.
	        if(dialog != null) dialog.dismiss();    // 화면 전환 시 현재 떠있는 다이얼로그 닫기
	
	        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	            presenter.refreshLayout();
	        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	        	presenter.refreshLayout();
	        }
        } else {
        	if (TextUtils.equals(action, "com.daldavel.module.activeuser.CHECK_PERMISSION")) {
        		// Only the PermissionView flow re-lays out for the new orientation; the simple
        		// flow needs no action here.
        		if (!useSimplePermissionFlow && permissionView != null) {
                	permissionView.resetLayout();
                	permissionView.applyOrientation(newConfig.orientation);
        		}
            }
        }
    }
    
    /**
     * With no denied permissions, the method clears agreementPending, notifies the checker's
     * callback and finishes without showing anything. Otherwise it builds a prompt whose confirm
     * action requests exactly the denied set, under the request code matched in
     * onRequestPermissionsResult.
     */
    private void startPermissionCheck() {
		String[] permissions = PermissionChecker.getInstance().getDeniedPermissions(this);
		if (permissions.length > 0) {
			if (useSimplePermissionFlow) {
				permissionLayout = new PermissionLayout(
					this,
					new PermissionLayout.OnOkListener() {
					    @Override
					    public void onOk() {
							// requestPermissions is the platform API level 23 call. The denied
							// array is captured from the enclosing method.
							requestPermissions(permissions, 92295121);
					    }
					}
				);
			} else {
				permissionView = new PermissionView(
					this,
					PermissionChecker.getInstance().getCheckPermissionCase(this),
					new PermissionView.PermissionViewCallback() {
					    @Override
					    public void onConfirm() {
					    	requestPermissions(permissions, 92295121);
					    }
					}
				);
			}
			
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if(AgreementUIActivity.this.isInMultiWindowMode()) {
					setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				}
			}
	        
	        // The simple flow sets no content view here; PermissionLayout is only constructed with
	        // this activity.
	        if (!useSimplePermissionFlow) {
                setContentView(permissionView);
	        }
		} else {
			agreementPending = false;
			PermissionChecker.getInstance().getCallback().onFinished();
            finish();
		}
    }
    
    /**
     * The grant results are not inspected, so any answer for this request code, granted or denied,
     * clears agreementPending, reports onFinished and closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
    		String[] permissions, int[] grantResults) {
    	logger.info("[ActiveUserActivity] onRequestPermissionsResult - " + requestCode);
        
        switch (requestCode) {
        case 92295121:
        	logger.info("[ActiveUserActivity] onRequestPermissionsResult");
        	
        	agreementPending = false;
        	
        	PermissionChecker.getInstance().getCallback().onFinished();
            finish();
            break;
        default:
        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        	break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.info("[ActiveUserActivity] onActivityResult - " + requestCode);
        
        // Returning to this activity with this request code runs the denied-permission check
        // again, so permissions changed elsewhere are picked up.
        if (requestCode == 923111211) {
        	startPermissionCheck();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * One instance per WebView. It owns the single reusable TimeoutTask and the progress dialog
     * that its callbacks show and dismiss.
     */
    class AgreementWebViewClient extends WebViewClient {
        ProgressDialog progressDialog = null;
        TimeoutTask timeoutTask = new TimeoutTask();

        /**
         * Ensures the consent redirect is acted on once. It is reset only when chaining from the
         * main agreement to agreementExUrl, so the second redirect can be handled.
         */
        boolean redirectHandled = false;
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            logger.info("[AgreementUIActivity] onPageStarted url : " + url);
            
            // The dialog appears only if the page is still loading after 1300 ms, and only if none
            // is already showing, so fast loads never flash it and repeated starts do not stack
            // dialogs.
            Runnable loadProgress = new Runnable() {
                @Override
                public void run() {
                    if(pageLoading && (progressDialog == null || !progressDialog.isShowing())){
                        progressDialog = new ProgressDialog(AgreementUIActivity.this);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setMessage(strings.getLoadingMessage());
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                }
            };
            
            if(mainHandler != null) {
                mainHandler.postDelayed(loadProgress, 1300);
            }
            
            // Each page start queues the same TimeoutTask for 10 s later, pointed at this view.
            // The task checks the flags when it runs, so a page that finished in time makes it a
            // no-op.
            timeoutTask.setWebView(view);
            if(mainHandler != null) {
            	mainHandler.postDelayed(timeoutTask, 10000);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            logger.info("[AgreementUIActivity] onLoadResource url : "+url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logger.info("[AgreementUIActivity] onPageFinished url : " + url);
            // Clearing both flags makes any TimeoutTask still queued do nothing. It also closes
            // any alert or progress dialog left from the load.
            pageLoading = false;
            pageError = false;
            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            super.onPageFinished(view, url);
        }

        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            logger.error("[AgreementUIActivity] (Deprecated) onReceivedError url : "+failingUrl);
            logger.error("[AgreementUIActivity] (Deprecated) onReceivedError errorCode : "+errorCode);
            logger.error("[AgreementUIActivity] (Deprecated) onReceivedError description : "+description);
            pageError = true;
            timeoutTask.setWebView(view);
            if(mainHandler != null) {
                mainHandler.post(timeoutTask);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
            logger.info("[AgreementUIActivity] onReceivedError url : " + request.getUrl());

            // Only a main-frame failure triggers the fallback; failed sub-resources such as images
            // are passed to the default handling.
            if(request.isForMainFrame()) {
                logger.error("[AgreementUIActivity] onReceivedError MainFrame ErrorCode : " + error.getErrorCode());
                logger.error("[AgreementUIActivity] onReceivedError MainFrame Description : " + error.getDescription());
                pageError = true;
                timeoutTask.setWebView(view);
                if (mainHandler != null) {
                    mainHandler.post(timeoutTask);
                }
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if(request.isForMainFrame()){
                logger.info("[AgreementUIActivity] onReceivedHttpError url : " + request.getUrl());
                logger.info("[AgreementUIActivity] onReceivedHttpError errorResponse : "+ errorResponse.getStatusCode());
            }

            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            logger.info("AgreementUIActivity onReceivedSslError : " +error);
            // The default WebViewClient handling cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.info("[AgreementUIActivity] shouldOverrideUrlLoading url : " + url);
            // Only URLs with the "c2s" scheme and "activeuser" host are intercepted; any other URL
            // goes to the default handling and loads normally. Once redirectHandled is set,
            // repeated consent URLs also fall through to the final super call.
            if(url != null){
                try{
                    Uri myUri = Uri.parse(url);
                    if(TextUtils.equals("c2s", myUri.getScheme())){
                        if(TextUtils.equals("activeuser", myUri.getHost())){
                            if (!redirectHandled) {
                                redirectHandled = true;
                                // 동의 완료
                                String queryParameterName = null;
                                try {
                                    // "agreement" takes precedence when both query parameters are
                                    // present. With neither, queryParameterName stays null and the
                                    // default handling is used.
                                    if(!TextUtils.isEmpty(myUri.getQueryParameter("agreement"))) queryParameterName = "agreement";
                                    else if(!TextUtils.isEmpty(myUri.getQueryParameter("agreement_ex")))
                                        queryParameterName = "agreement_ex";
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                logger.info("[AgreementUIActivity] queryParameterName : "+queryParameterName);
                                // The main consent stores the intent's version number and the full
                                // redirect URL, then saves. Without an extension page the flow is
                                // complete; otherwise the extension URL is loaded next and the
                                // payload is not sent yet.
                                if(TextUtils.equals("agreement", queryParameterName)){
                                    AgreementStore.set("agreement_version", String.valueOf(agreementVersion));
                                    AgreementStore.set("agreement_version_data", url);

                                    AgreementStore.save(AgreementUIActivity.this);
                                    if(TextUtils.isEmpty(agreementExUrl)) {
                                        agreementPending = false;
                                        presenter.close(1000);

                                        // The payload is URL-decoded and then Base64-decoded
                                        // before being sent. The close is requested before the
                                        // send, so a decoding failure here lands in the outer
                                        // catch after close has already been called.
                                        ResultSender.getInstance(ActiveUser.getActivity()).send(new String(Base64.decode(URLDecoder.decode(myUri.getQueryParameter("agreement"), "UTF-8"), Base64.CRLF)));
                                        return true;
                                    } else {
                                        redirectHandled = false;
                                        view.loadUrl(agreementExUrl);
                                        return true;
                                    }
                                } else if(TextUtils.equals("agreement_ex", queryParameterName)) {
                                    // The extension payload goes through the same URL-then-Base64
                                    // decoding and is then parsed as JSON. A decode or parse
                                    // failure leaves jsonObject null, which stores "null" as the
                                    // SMS flag.
                                    try {
                                        String encodedJson = myUri.getQueryParameter(queryParameterName);
                                        JSONObject jsonObject = null;

                                        try {
                                            String jsonText = URLDecoder.decode(encodedJson, "UTF-8");
                                            jsonText = new String(Base64.decode(jsonText, Base64.CRLF));
                                            jsonObject = new JSONObject(jsonText);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if(jsonObject != null) {
                                            // optInt returns 0 for a missing or non-numeric "sms",
                                            // so that case stores "0". Only another integer, for
                                            // example 2, stores "null".
                                            int smsflag = jsonObject.optInt("sms");
                                            String agreementSmsArg = "";
                                            if (smsflag == 1) agreementSmsArg = "1";
                                            else if (smsflag == 0) agreementSmsArg = "0";
                                            else agreementSmsArg = "null";

                                            AgreementStore.set("agreement_sms_property", agreementSmsArg);

                                            AgreementStore.set("agreement_ex_scheme_data", url);

                                            AgreementStore.save(AgreementUIActivity.this);
                                        } else {
                                            // set null to sms flag
                                            AgreementStore.set("agreement_sms_property", "null");
                                            AgreementStore.save(AgreementUIActivity.this);
                                        }
                                    } catch(Exception e){
                                        e.printStackTrace();
                                        AgreementStore.set("agreement_sms_property", "null");
                                        AgreementStore.save(AgreementUIActivity.this);
                                    }

                                    // Reached after the store writes, whether or not the JSON
                                    // parsed, so the extension step always completes the consent
                                    // and sends its decoded payload.
                                    agreementPending = false;
                                    presenter.close(1000);

                                    ResultSender.getInstance(ActiveUser.getActivity()).send(new String(Base64.decode(URLDecoder.decode(myUri.getQueryParameter(queryParameterName), "UTF-8"), Base64.CRLF)));
                                    return true;
                                } else{
                                    return super.shouldOverrideUrlLoading(view, url);
                                }
                            }
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 최초 로딩 타이머
        class TimeoutTask implements Runnable {
            WebView webView = null;

            public TimeoutTask(){
            }

            public void setWebView(WebView webView){
                this.webView = webView;
            }

            @Override
            public void run() {
                // Does nothing once a page has finished without error. Otherwise it chooses
                // between the bundled asset page and closing the screen.
                if (pageLoading || pageError) {
                    logger.info("[AgreementUIActivity] webViewTimeoutFlag : "+pageLoading);
                    logger.info("[AgreementUIActivity] webViewErrorFlag : "+pageError);
                    // A missing or non-numeric LOCAL_AGREEMENT_VERSION leaves localVersion at 0.
                    int localVersion = 0;
                    try {
                        localVersion = Integer.valueOf(ActiveUserConfig.get(ActiveUserConfig.ConfigKey.LOCAL_AGREEMENT_VERSION));
                    } catch(Exception e){
                        // do nothing
                    }
                    logger.info("[AgreementUIActivity] webViewTimeout runnable agreement_version : " + agreementVersion);
                    logger.info("[AgreementUIActivity] webViewTimeout runnable localVersion : " + localVersion);
                    // The fallback to the asset page is used only when the intent's version equals
                    // the local one. For example, an intent without the extra gives -1, which
                    // differs from a local 3 and takes the pass branch below, while a local value
                    // missing and an intent value of 0 both give 0 and take the asset branch.
                    if(agreementVersion == localVersion) {
                        // 최초 페이지 로딩 에러
                        if(!TextUtils.isEmpty(ActiveUserConfig.get(ActiveUserConfig.ConfigKey.LOCAL_AGREEMENT_FILENAME))) {
                            logger.info("[AgreementUIActivity] loading Local Data.");
                            // Loading the asset fires onPageStarted again, which queues a fresh
                            // progress and timeout check for that load.
                            webView.loadUrl("file:///android_asset/" + ActiveUserConfig.get(ActiveUserConfig.ConfigKey.LOCAL_AGREEMENT_FILENAME));
                        } else {
                            logger.info("[AgreementUIActivity] Local Data is Empty.");
                            
                            if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            
                            // With no asset to show, the stored version decides the outcome in the
                            // same way as createWebView: "0" closes with -1 and leaves consent
                            // pending, and anything else passes with 1000.
                            if(TextUtils.equals("0", AgreementStore.get("agreement_version"))) {
                                logger.info("[AgreementUIActivity] AGREEMENT_VERSION_PROPERTY - ZERO, close Agreement UI");
                                presenter.close(-1);
                            } else {
                                logger.info("[AgreementUIActivity] AGREEMENT_VERSION_PROPERTY - Exist, pass Agreement UI");
                                agreementPending = false;
                                presenter.close(1000);
                            }
                        }
                    } else {
                        // When the versions differ, the screen is passed with 1000 and
                        // agreementPending is cleared, so onDestroy leaves the host activity
                        // running.
                        logger.info("[AgreementUIActivity] agreement_version & localVersion are not equals, pass Agreement UI");
                        
                        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                        
                       	agreementPending = false;
                        presenter.close(1000);
                    }
                }
            }
        }
    }
}
