/*
 * Hosts the Cocos2d-x game activity and loads its native library. Static helpers reach the running
 * activity through actInstance, which onCreate sets, so they need onCreate to have run first.
 * onCreate stacks a web-view container and a white logo overlay over the game view, reads asset
 * config and starts the payment SDK, and closeLogo later fades the overlay away. Login results
 * reach native code through onLoginRet on the GL thread, payments go through the SDK pay object,
 * and many settings come from manifest meta-data via getMetaData. UI work is posted with
 * runOnUiThread.
 */
package org.cocos2dx.qdhssg;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;
import com.wandoujia.sdk.plugin.paysdkimpl.PayConfig;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouAccountImpl;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouPayImpl;
import com.eldatia.hjsg.wdj.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.cocos2dx.extensions.NotifyAlarm;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class game extends Cocos2dxActivity{

	static {
        // Loads the native library "game" when the class initialises, so nativeLoginRet and
        // nativeLogoutRet are bound before any call.
        System.loadLibrary("game");
    } 

    private static native void nativeLoginRet(String uid, String code,String sign, String timestamp);
    private static native void nativeLogoutRet();

	/**
	 * Set in onCreate and read by every static helper, so a static call made before onCreate would
	 * dereference null.
	 */
	public static game actInstance;
	/**
	 * First line of the sourceid.dat asset, stays "" if that asset can't be read, and is appended
	 * to the login sign and returned by getSDKCode.
	 */
	private static String m_fromid = "";
	private static String m_serverid = "";
	/**
	 * Created when the class loads, and shared by the login, logout and pay helpers across all
	 * instances.
	 */
	private static WandouAccount m_account = new WandouAccountImpl();
	private static WandouPay m_wandoupay = new WandouPayImpl();
	private String m_exittext = "";
	/**
	 * Armed by the first back press in exit() and cleared by mExitHandler 2000 ms later.
	 */
	boolean isExit;
	private LinearLayout m_webLayout;
	private WebView m_webView;
	private LinearLayout m_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		// Build.VERSION.SDK is the API level as a string. SENSOR_LANDSCAPE exists only from
		// GINGERBREAD (level 9), so older devices get fixed landscape.
		if(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.GINGERBREAD)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		actInstance = this;
		
		m_webLayout = new LinearLayout(this);
		// Added before m_loading, so the logo overlay sits on top of this web container.
		actInstance.addContentView(m_webLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		getGameConfig();
		
		//logo
		m_loading = new LinearLayout(this);
		// Added after m_webLayout, so the white logo covers both the game view and any web view
		// until closeLogo removes it.
		actInstance.addContentView(m_loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_loading.setBackgroundColor(Color.WHITE);
		
		ImageView iv = new ImageView(this);
		m_loading.addView(iv, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageResource(R.drawable.logo);
		
		//add logo--end
		NotifyAlarm.clearAll(this);
		initSDK();
	}
	
	/**
	 * Reads two assets, each in its own try, so a missing or bad file only logs a stack trace and
	 * leaves the field at its earlier value.
	 */
	private void getGameConfig() {
		try {
			InputStreamReader isr1 = new InputStreamReader(getResources().getAssets().open("sourceid.dat"));
			BufferedReader br1 = new BufferedReader(isr1);
			LineNumberReader lnr1 = new LineNumberReader(br1);
			// An empty file makes readLine return null, so m_fromid becomes null.
			m_fromid = lnr1.readLine();
			lnr1.close();
			br1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取游戏配置信息
		try {
			InputStreamReader isr = new InputStreamReader(getResources().getAssets().open("gameconf.txt"));
			BufferedReader br = new BufferedReader(isr);
			LineNumberReader lnr = new LineNumberReader(br);

			String line = null;
			while ((line = lnr.readLine()) != null) {
				// Lines are key=value, and only exit_text is used; text after a second '=' is
				// dropped, so "exit_text=a=b" gives "a", and a later exit_text line overrides an
				// earlier one.
				String[] strArray = line.split("=");
				if ("exit_text".equals(strArray[0])) {
					m_exittext = strArray[1];
				} 
			}
			lnr.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

    private void initSDK() {
		String newappid = getMetaData("APPID");
		String newappkey = getMetaData("APPKEY");
		Log.d("INIT", "APPID=" + newappid);
		// Drops the first five characters of the APPID meta-data value and passes the rest to
		// PayConfig.init as the app id.
		String id = newappid.substring(5);
    	PayConfig.init(this, id, newappkey);
    }	
	
	/**
	 * Looks the key up in the application's manifest meta-data and returns value.toString(), so a
	 * numeric entry comes back as its decimal text. A missing key or a missing meta-data bundle
	 * gives "", which getSDKType, getSDKStatus and getAeraLanguage treat as their default.
	 */
	public String getMetaData(String key) {
		Object value = null;
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(key);
			}
		} catch (NameNotFoundException e) {
			// Rethrown unchecked, so a failed lookup of the app's own package surfaces to the
			// caller instead of giving "".
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			value = "";
		}
		return value.toString();
	}	
	
	public String getAppVersionName() {
	    String versionName = "";
	    try {
	        PackageManager pm = getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
	        versionName = pi.versionName;
	        // A null or empty version name, or any exception, yields "".
	        if (versionName == null || versionName.length() <= 0) {
	            return "";
	        }
	    } catch (Exception e) {
	        Log.e("VersionInfo", "Exception", e);
	    }
		return versionName;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// the back key is consumed and handled by exit()
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				exit();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * With bit 64 of SDK_STATUS set, back exits at once. Otherwise exiting takes two presses
	 * within 2000 ms. The first shows m_exittext and arms isExit, and mExitHandler disarms it.
	 */
	public void exit() {
		// Missing SDK_STATUS reads as 0, so by default back needs the two-press confirmation.
		int status = getSDKStatus();
		if ((status & 64 ) != 0) {
			exitGame();
		}else {
			if (!isExit) {
				isExit = true;
				Cocos2dxHelper.nativeClickExit();
				Toast.makeText(this.getApplicationContext(), m_exittext, Toast.LENGTH_SHORT).show();
				
				// The delay matches the 2000 ms window, and mExitHandler disarms isExit when it
				// fires.
				mExitHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				exitGame();
			}
		}
	}	
	
	public static void showExitPage() {
		actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		
			}
		});
	}
	
	/**
	 * Created on the thread that builds the activity, so the delayed reset runs on that thread's
	 * looper. It also clears pending notifications through NotifyAlarm.clearAll.
	 */
	Handler mExitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
			NotifyAlarm.clearAll(actInstance);
		}
	};
	
	public static void exitGame() {
		beforeDestory();
		// Runs beforeDestory, then kills its own process, so the activity never goes through a
		// normal finish.
		Process.killProcess(Process.myPid());
	}
	
	public static Object getJavaActivity() {
		return actInstance;
	}

	public static int getAvailMemory() {
		ActivityManager am = (ActivityManager)actInstance.getSystemService(ACTIVITY_SERVICE);  
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		am.getMemoryInfo(mi);  
		// availMem is in bytes, and dividing by 1024*1024 truncates to whole MiB: 1,610,612,736
		// bytes gives 1536.
		return (int) (mi.availMem/(1024 * 1024));
	}
	
	/**
	 * Each call adds a new WebView to m_webLayout and overwrites m_webView, and the page is loaded
	 * later through updateURL.
	 */
	public void displayWebView(final int x, final int y, final int width, final int height) {
		
		runOnUiThread(new Runnable() {
			public void run() {	
		        m_webView = new WebView((Cocos2dxActivity)game.getJavaActivity());
                // Must come before getLayoutParams: adding to a LinearLayout gives the view
                // LinearLayout.LayoutParams, which the cast on the next line needs.
                m_webLayout.addView(m_webView);

				LinearLayout.LayoutParams linearParams = 
		                (LinearLayout.LayoutParams)m_webView.getLayoutParams();
				linearParams.leftMargin = x;
				linearParams.topMargin = y;
				linearParams.width = width;
				linearParams.height = height;
				m_webView.setLayoutParams(linearParams);
		        // A transparent background lets the game show behind uncovered parts of the page.
		        m_webView.setBackgroundColor(Color.TRANSPARENT);
		        
		        // Cache is off and JavaScript is on, so every load fetches the page again.
		        m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		        m_webView.getSettings().setAppCacheEnabled(false);
		        m_webView.getSettings().setJavaScriptEnabled(true);
		        m_webView.requestFocus();
		        m_webView.setWebViewClient(new WebViewClient());
		        m_webView.setWebChromeClient(new WebChromeClient() {
		        	
		        	// Saves the page's upload callback and opens an image picker. onActivityResult
		        	// matches FILECHOOSER_RESULTCODE and hands the chosen Uri back to
		        	// mUploadMessage.
		        	public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {
		        		mUploadMessage = uploadMsg;
		        		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		        		i.addCategory(Intent.CATEGORY_OPENABLE);
		        		i.setType("image/*");
		        		actInstance.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
		        	}
		        });
			}
		});	
	}

	public void updateURL(final String url) {
		runOnUiThread(new Runnable() {
			public void run() {	
				// Posted to the UI thread after displayWebView's runnable, so a call right after
				// displayWebView finds m_webView set.
				m_webView.loadUrl(url);
			}
		});
	}
	
	public void removeWebView() {
		runOnUiThread(new Runnable() {
			public void run() {	
				// Guards against a call before any displayWebView, when m_webView is still null.
				if (m_webView != null) {
					m_webLayout.removeView(m_webView);
					m_webView.destroy();
				}
			}
		});
	}
	
	public static void showLoginView() {
		actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread. MyLoginCallback forwards a success to native code via
				// onLoginRet.
				m_account.doLogin(actInstance, true, new MyLoginCallback());
			}
		});
	}	
	
	public static void showUserCenter() {
		actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {				
			}
		});
	}
	
	public static void gameLogout() {
		// Called with a null callback, so the SDK reports no logout result here.
		m_account.doLogout(actInstance, null);
	}
	
	public static void switchLoginView() {
		actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Logs out and then opens login in one UI-thread runnable, so the login prompt
				// always follows the logout.
				gameLogout();
				showLoginView();
			}
		});
	}
	
	public static void setRoleInfo(String roleid, String rolename,String serverid ,String servername ,String level,String coin, String currency) {													
	}
	
	public static String makeSerial() {
		// A random UUID without its four dashes is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "").trim();
	}
	
	public static void showPayView(String areaID, String areaName, String roleID,String transactionID, String cpRechargeText, float money) {
		class MyRunnable implements Runnable {
			protected String areaID;
			protected String areaName;
			protected String roleID;
			protected String exInfo;
			protected String exInfo2;
			protected String exInfo3;
			protected String callbackInfo;
			protected String cpRechargeText;
			protected float money;
			
			public MyRunnable(String areaID, String areaName, String roleID,String transactionID, String cpRechargeText, float money) {
				this.areaID = areaID;
				this.areaName = areaName;
				this.roleID = roleID;
				this.callbackInfo = transactionID;
				this.cpRechargeText = cpRechargeText;
				
				// The fields hold three separator variants of areaID, transactionID and
				// getSDKType(), and only the '|' form is sent as the order's out-trade-no, e.g.
				// "3|T100|0".
				exInfo = areaID + " " + transactionID + " " + game.getSDKType();
				exInfo2 = areaID + "|" + transactionID + "|" + game.getSDKType();
				exInfo3 = areaID + "-" + transactionID + "-" + game.getSDKType();
				this.money = money;
			}
		
			@Override
			public void run() {
				// money is in yuan and becomes whole cents by truncating toward zero, so 6.0 gives
				// 600.
				WandouOrder order = new WandouOrder(getApplicationName(),cpRechargeText,(long)(money * 100));
				order.setOut_trade_no(exInfo2);
				m_wandoupay.pay(actInstance, order, new PayCallBack() {
					@Override
					public void onSuccess(User user,WandouOrder order) {
					}
					
					@Override
					public void onError(User user,WandouOrder order) {
					}
				});
						
				
			}
		}
		actInstance.runOnUiThread(new MyRunnable(areaID, areaName, roleID, transactionID, cpRechargeText, money));
	}
	
	public static void userCoinCenter() {
		  
	}
	
	public static String getSDKCode() {
		return m_fromid;
	}
    
	public static void beforeDestory() {
		
	}
	
	/**
	 * Missing or "0" SDK_TYPE gives androidNone's 0. Otherwise 10000 is added, so "6" gives 10006,
	 * the same value as androidDJ, and non-numeric text throws NumberFormatException.
	 */
	public static int getSDKType() {
		String type = actInstance.getMetaData("SDK_TYPE");
		if ("".equals(type)||"0".equals(type))
			return TargetSDK.androidNone.value();
		else
			return Integer.parseInt(type)+10000;
	}
	
	public static int getAeraLanguage() {
		String language = actInstance.getMetaData("SDK_LANGUAGE");
		if (!"".equals(language)){
			return Integer.parseInt(language);
		}else{
			// Missing SDK_LANGUAGE defaults to 1, while non-empty text must parse as an int.
			return 1;
		}
	}
	
	public static void setAccessToken(String uid, String ext1, String ext2) {
	}
       
    enum TargetSDK {
    	android3K(10001),
    	androidDJ(10006),
    	androidMP(10016),
    	androidZD(10018),
    	androidJD(10021),
    	androidJF(10030),
    	androidLY(10034),
    	androidE7(10037),
    	androidYX(10040),
    	android3G(10042),
    	androidCG(10045),
    	androidNone(0);
        private int value = 0;   
        private TargetSDK(int value) {
            this.value = value;   
        }  
 
        public int value() {   
            return this.value;   
        }
    }
	public static void setServerAeraID(int id) {
		// Stores the id as decimal text in m_serverid.
		final String sid = "" + id;
		m_serverid = sid;
		Log.d("LOGINFO", "serverid=" + sid);
		actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			}
		});	
	}
	

	public static void setLocalNotification(int time, String msg, boolean sound) {
		// Seconds become milliseconds in long arithmetic, so 3,000,000 s gives 3,000,000,000 ms
		// instead of overflowing int.
		NotifyAlarm.setNotifyAlarm(actInstance, time * 1000L, msg, sound);
	}
	
	static class MyLoginCallback implements LoginCallBack {
		public void onSuccess(User user, int type) {
			// Forwards the uid, nick as code, and token with " code=" plus m_fromid as sign, with
			// an empty timestamp. Token "abc" with m_fromid "12" gives "abc code=12".
			final String uid = "" + user.getUid();
			final String code = user.getNick();
			final String sign = user.getToken();
			final String timestamp = "";
			onLoginRet(uid, code, sign + " code=" + m_fromid, timestamp);
		}

		public void onError(int returnCode,String info) {

		}
	}
	
    public static void onLoginRet(final String n_uid, final String n_code,final String n_sign, final String n_stamp) {
		// Goes through Cocos2dxActivity.singleAcitivy rather than actInstance and queues the
		// native call on the GL thread, where the native game code runs.
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.singleAcitivy;
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeLoginRet(n_uid, n_code, n_sign, n_stamp);
			}
		});
    }    
    
    public static void onLogoutRet() {
		Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.singleAcitivy;
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeLogoutRet();
			}
		});
    }
    
    public static int getSDKStatus() {
		String info = actInstance.getMetaData("SDK_STATUS");
		if (!"".equals(info)) {
			return Integer.parseInt(info);
		} else {
			return 0;
		}
    }
    
    public static String getSDKChargeExtra() {
		return actInstance.getMetaData("SDK_CHARGE_EXTRA");
    }
    
    public static String getMd5Value(String sSecret) {
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            bmd5.update(sSecret.getBytes());
            int i;
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
               // Java bytes are signed, so adding 256 maps -1 to 255, and single-digit values get
               // a leading zero. Each byte becomes two lowercase hex characters, e.g. -1 gives
               // "ff" and 5 gives "05", for 32 in all.
               if(i<0) i+= 256;
               if(i<16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
           return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static void userRegisterRet(String username, String password) {

    }    
       
    @Override
    protected void onStop() {
		 super.onStop();	
	}
    
    @Override
    protected void onResume() {
		 super.onResume();	
	}
        
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		}
	
	@Override
	public void onStart() {
		super.onStart();	
	}
	
	@Override
	public void onRestart() {
		super.onRestart();	
	}
	
	@Override
	protected void onNewIntent(Intent intent) { 
		super.onNewIntent(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	 }
	
	public static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = actInstance.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(actInstance.getPackageName(), 0);
		}catch (NameNotFoundException e) {
		}
		// Reads the label shown for the app, and showPayView uses it as the order's subject.
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	
	public void closeLogo(){
		if(m_loading!=null){
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
					 // The same 300 ms sets both the fade and the removal delay, so the overlay is
					 // cleared as the animation ends.
					 int fadetime = 300;
					 AlphaAnimation amAlpha = new AlphaAnimation(1, 0); 
					 amAlpha.setDuration(fadetime);
					 m_loading.startAnimation(amAlpha);
					
					 // Built inside the UI-thread runnable, so the delayed removal also runs on
					 // the UI thread.
					 Handler h = new Handler();
					 h.postDelayed(new Runnable() {
						    @Override
						    public void run() {
						     m_loading.removeAllViews();
						     m_loading.setVisibility(View.GONE);
						     // Nulling m_loading makes later closeLogo calls do nothing.
						     m_loading = null;
						    }
					}, fadetime);
			  		
				 }
			});
		}
	}
		
	public static String staticGetPackageName() {
		return actInstance.getPackageName();
	}
	
	private int FILECHOOSER_RESULTCODE = 10028;
	private ValueCallback<Uri> mUploadMessage;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage) return;
			// A cancelled pick, a failed result or missing data delivers null, and the callback
			// still gets a value. It is then cleared, so the next chooser call starts fresh.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}
}
