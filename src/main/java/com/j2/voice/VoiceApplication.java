/*
 * Holds process-wide state for the app. It is an Application subclass whose onCreate records the
 * single instance and the application context, then picks the current brand by matching the brand
 * string resource case-insensitively. Static helpers read and write SharedPreferences, mostly the
 * "loginUserInfo" file for login details and "serverUrlConfig" for the server address, so they
 * only work once onCreate has set the instance; before that, getInstance throws. Screen-to-screen
 * flags, the cached SMS detail list and three rate plan options live in memory only and are lost
 * when the process ends. Phone numbers are formatted per brand, with libphonenumber for one brand
 * and Utils for the rest.
 */
package com.j2.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.j2.lib.J2Application;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("unused")
public class VoiceApplication extends J2Application {

  public boolean isUserOutsideOfTabScreen() {
    return isUserOutsideOfTabScreen;
  }

  public void setUserOutsideOfTabScreen(boolean isUserOutsideOfTabScreen) {
    this.isUserOutsideOfTabScreen = isUserOutsideOfTabScreen;
  }

  public boolean isComeForVoicemailDetail() {
    return isComeForVoicemailDetail;
  }

  public void setComeForVoicemailDetail(boolean isComeForVoicemailDetail) {
    this.isComeForVoicemailDetail = isComeForVoicemailDetail;
  }

  /**
   * Delegates to the foreground flag kept by J2Application, so this and isAppInForeground read the
   * same value.
   */
  public boolean isAppForeground() {
    return isAppInForeground();
  }

  public void setAppForeground(boolean isAppForeground) {
    setAppInForeground(isAppForeground);
  }

  public boolean isComeFromSMSSend() {
    return isComeFromSMSSend;
  }

  public void setComeFromSMSSend(boolean isComeFromSMSSend) {
    this.isComeFromSMSSend = isComeFromSMSSend;
  }

  public boolean isMessagesNeedToCall() {
    return isMessagesNeedToCall;
  }

  public void setMessagesNeedToCall(boolean isMessagesNeedToCall) {
    this.isMessagesNeedToCall = isMessagesNeedToCall;
  }

  public boolean isCallLogsNeedToCall() {
    return isCallLogsNeedToCall;
  }

  public void setCallLogsNeedToCall(boolean isCallLogsNeedToCall) {
    this.isCallLogsNeedToCall = isCallLogsNeedToCall;
  }

  public static final String LOG_TAG = "VoiceApplication";

  // bool to know from where the api has been calling
  private boolean isApiNeedToCallMessages = true;

  // (isSettingsNeedTocall) bool to know that should we make an api call for
  // fetching values for settings options.
  private boolean isSettinsNeedTocall = false;

  // (isMessagesNeedToCall) A bool value to know whether we need to do another
  // api call for messages from inbox and sent or not.While a sms send or
  // deletion API will be called we need to do another api call for messages.
  private boolean isMessagesNeedToCall = false;

  // (isCallLogsNeedToCall) A bool value to know whether we need to do another
  // api call for call logs or not.While a call deletion
  // API will be called we need to do another api call for call logs.
  private boolean isCallLogsNeedToCall = false;

  // this is to tell an api/dialogue has going on by this app
  private boolean isComeFromSMSSend = false;

  // this is to indicate the contact need to rebuild or not
  private boolean isContactNeedToLoad = false;

  // this is to send it for reply from sms detail of voicemail
  private boolean isComeForVoicemailDetail = false;

  /**
   * Read and written only through its accessors. Like every instance flag here it is not saved, so
   * a new process starts with false.
   */
  private boolean isUserOutsideOfTabScreen = false;

  /**
   * Set once in onCreate. getInstance throws until then, so static helpers called before the
   * application is created fail at once instead of working on null.
   */
  private static VoiceApplication instance = null;

  public static View currentRootView;
  /**
   * Brands recognised from the brand string resource. curBrand stays null when the resource
   * matches none of them, and then every brand check below returns false.
   */
  private enum BRAND
  {
    EVOICE, ONEBOX, DAVINCI, ERECEPTIONIST
  }

  private static BRAND curBrand;

  /**
   * Application context rather than an activity, so holding it statically keeps no screen alive.
   * It is null until onCreate runs.
   */
  private static Context context;//To use where we need providing context without any activity context

  public static VoiceApplication getInstance() {
    checkInstance();
    return instance;
  }

  private static void checkInstance() {
    if (instance == null) {
      throw new IllegalStateException("Application not created yet!");
    }
  }

  /**
   * Instance flag shared by every screen that reaches the application object; a new process resets
   * it to false.
   */
  public boolean isSettinsNeedTocall() {
    return isSettinsNeedTocall;
  }

  public void setSettinsNeedTocall(boolean isSettinsNeedTocall) {
    this.isSettinsNeedTocall = isSettinsNeedTocall;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Solution2 sol = new Solution2();
    int n[] = {1,1,2};

    sol.removeDuplicates(n);

    AppLog.showLogD(LOG_TAG, "onCreate");
    // Must be set before the brand lookup below, which goes through getInstance() and would
    // otherwise throw IllegalStateException.
    instance = this;

		/* Initialize the application context object */
    context = getApplicationContext();

    // Matching ignores case, so a resource value that differs only in letter case still selects
    // its brand. A value that matches none leaves curBrand unchanged.
    String brand = getInstance().getResources().getString(R.string.brand);
    if (brand.equalsIgnoreCase("eVoice")) {
      curBrand = BRAND.EVOICE;
    } else if (brand.equalsIgnoreCase("Onebox")) {
      curBrand = BRAND.ONEBOX;
    } else if (brand.equalsIgnoreCase("Davinci")) {
      curBrand = BRAND.DAVINCI;
    } else if (brand.equalsIgnoreCase("eReceptionist")) {
      curBrand = BRAND.ERECEPTIONIST;
    }
  }

  /** Return the context of the application */
  public static Context getAppContext() {
    return VoiceApplication.context;
  }

  public static boolean isEvoice() {
    return curBrand == BRAND.EVOICE;
  }

  public static boolean isOnebox() {
    return curBrand == BRAND.ONEBOX;
  }

  public static boolean isDavinci() {
    return curBrand == BRAND.DAVINCI;
  }
  public static boolean isErecepionist() {
    return curBrand == BRAND.ERECEPTIONIST;
  }
  /**
   * True only when onCreate matched one of the four brands; false while curBrand is null.
   */
  public static boolean isVoiceApp() {
    return isEvoice() || isOnebox() || isDavinci() || isErecepionist();
  }

  /**
   * Goes through getInstance(), so it throws IllegalStateException if called before onCreate.
   */
  public static SharedPreferences getSharedPreference(String name, int flag) {
    SharedPreferences shp = getInstance().getSharedPreferences(name, flag);
    return shp;
  }

  /**
   * Returns an editor without committing it. The lint warning is suppressed because the caller has
   * to call commit() or apply(), as the setters below do.
   */
  @SuppressLint("CommitPrefEdits")
  public static SharedPreferences.Editor getSharedPreferenceEditor(String name,
                                                                   int flag) {
    SharedPreferences s = getInstance().getSharedPreferences(name, flag);
    SharedPreferences.Editor e = s.edit();
    return e;
  }

  /**
   * Stored under a key other than serverUrlKey, so it does not change what getServerUrl returns.
   */
  public static void setSelectedUrlCode(int selectedUrl) {
    SharedPreferences.Editor editor = getSharedPreferenceEditor(
        "serverUrlConfig", Context.MODE_PRIVATE);
    editor.putInt("serverUrlCodeKey", selectedUrl).commit();
  }

  /**
   * A saved serverUrlKey always wins. Only when none is saved does the build type pick the
   * default: the QA URL resource for snapshot builds, the production one otherwise.
   */
  public static String getServerUrl() {
    return (Utils.isSnapshotBuild() ? getSharedPreference("serverUrlConfig",
        Context.MODE_PRIVATE).getString("serverUrlKey", getInstance()
        .getResources().getString(R.string.qa_server_url)) : getSharedPreference(
        "serverUrlConfig", Context.MODE_PRIVATE).getString(
        "serverUrlKey",
        getInstance().getResources().getString(R.string.prod_server_url)));
  }

  /**
   * commit() writes synchronously, so getServerUrl sees the new value as soon as this returns; the
   * boolean result of commit() is ignored.
   */
  public static void setServerUrl(String str) {
    SharedPreferences.Editor editor = getSharedPreferenceEditor(
        "serverUrlConfig", Context.MODE_PRIVATE);
    editor.putString("serverUrlKey", str).commit();
  }

  /**
   * Uses the application as context, so it can be called from code that has no activity at hand.
   */
  public static void showGeneralToast(String str) {
    Toast.makeText(getInstance(), str, Toast.LENGTH_SHORT).show();
  }

  /**
   * Like the other loginUserInfo readers, a missing key yields the default given here: false, 0 or
   * an empty string.
   */
  public static boolean isAdminUser() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    boolean isAdmin = sharedPreference.getBoolean("isAdmin", false);
    return isAdmin;
  }

  /**
   * Returns 0 when no userKey has been saved.
   */
  public static int getUserKey() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    int userKey = sharedPreference.getInt("userKey", 0);
    return userKey;
  }

  public static String getCompanyKey() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    String userCompanyKey = sharedPreference.getString("userCompanyKey", "");
    return userCompanyKey;
  }

  // Check user is voice to text user or not
  public static boolean isV2TActive() {
    // Read fresh from SharedPreferences on every call, so a value written elsewhere is seen at
    // once.
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getBoolean("V2TActive", false);
  }

  /**
   * Shared across screens through the static setter and getter, and null until first set. The
   * setter stores the caller's list object itself, so later changes to that list are seen by every
   * caller of the getter.
   */
  private static ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> smsArrayList;

  public static void setSMSMessageDetailResult(ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> mSmsArray) {
    smsArrayList = mSmsArray;
  }

  public static ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> getSMSMessageDetailResult() {
    return smsArrayList;
  }

  public static int getCurrentRatePlanId() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getInt("UserCompanyRatePlanId", 0);
  }

  public static String getLoggedInUserName() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    // Reads the phone_number key, so the user name returned is the stored phone number string.
    String userName = sharedPreference.getString("phone_number", "");
    return userName;
  }

  public static String getPrimaryNumber() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    String userName = sharedPreference.getString("UserPrimaryNumber", "");
    return userName;
  }

  public static boolean isSMSEnable() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getBoolean("SmsActive", false);
  }

  public void setContactNeedToLoad(boolean isContactNeedToLoad) {
    this.isContactNeedToLoad = isContactNeedToLoad;
  }

  public boolean isContactNeedToLoad() {
    return isContactNeedToLoad;
  }

  public static String getUserSubscriptionNumber() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    String userName = sharedPreference.getString("userSubScriptionNumber", "");
    return userName;
  }

  // If it is trial/onebox user then they don't have a option to view
  public static boolean isAllowRatePlanUpgrade() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getBoolean("AllowRatePlanUpgrade", false);
  }

  public static boolean isUserMailBoxSMSEnable() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getBoolean("UserMailBoxSMSFlag", false);
  }

  public static boolean isUserMobileVerified() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getBoolean("IsUserMobileVerified", false);
  }

  // time from where rating flag came from authentication API
  public static boolean isShowRatingAuthencation() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getBoolean("showRatingFromAuthencation", false);
  }

  // time from where rating flag came from local storage
  public static boolean isShowRatingLocal() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    // Defaults to true, unlike the other flags, so this reads true until setShowRatingFlagLocal
    // stores a value.
    return sharedPreference.getBoolean("showRatingFromLocal", true);
  }

  // time from where rating flag update to local storage
  public static void setShowRatingFlagLocal(boolean val) {
    SharedPreferences.Editor editor = getSharedPreferenceEditor("loginUserInfo",
        Context.MODE_PRIVATE);
    editor.putBoolean("showRatingFromLocal", val).commit();
  }

  // whether a call is currently going on or not
  public static void setDuringCallState(boolean val) {
    SharedPreferences.Editor editor = getSharedPreferenceEditor("loginUserInfo",
        Context.MODE_PRIVATE);
    editor.putBoolean("isDuringCallGoingOn", val).commit();
  }

  public static boolean getDuringCallState() {
    SharedPreferences sharedPreference = getSharedPreference("loginUserInfo",
        Context.MODE_PRIVATE);
    return sharedPreference.getBoolean("isDuringCallGoingOn", false);
  }

  public boolean isApiNeedToMessages() {
    return isApiNeedToCallMessages;
  }

  public void setApiNeedToMessages(boolean isApiNeedToCallMessages) {
    this.isApiNeedToCallMessages = isApiNeedToCallMessages;
  }

  /**
   * Country of the default locale, which can be empty when the locale has no country; then both
   * checks below return false.
   */
  public static String getCountry() {
    return Locale.getDefault().getCountry();
  }

  public static boolean isUSLocale() {
    return (getCountry().equals(Locale.US.getCountry()));
  }

  public static boolean isUKLocale() {
    return (getCountry().equals(Locale.UK.getCountry()));
  }

  /**
   * Appends a fixed suffix to the package name. For a package com.j2.voice this gives
   * com.j2.voice.fileprovider, and it has to match the authority declared for the FileProvider.
   */
  public static String getAndroidFileProviderAuthority(Context context) {
    return context.getPackageName() + ".fileprovider";
  }

  /*TODO
  Better always consider a unique country calling code format always with (+)
  If not explicitly stored so,
  Region need to describe explicitly, mainly on toll free number's formatting issues
   */
  public static String phoneNumberFormatter(String phoneNumber, boolean isUSOnly){
    // For the one brand, the number is cleaned by Utils, parsed with the default locale's country
    // as region and formatted NATIONAL. For example, a cleaned 2015550123 under region US becomes
    // (201) 555-0123. isUSOnly is used only on the other brands' path.
    String phoneNumetFormatted="";
    if(isErecepionist()){
      // Get an instance of PhoneNumberUtil.
      PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

      phoneNumetFormatted = Utils.numberCleaner(phoneNumber,true);

      try {
        // Parse the number using the default locale's country as the region code.
        Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumetFormatted, Locale.getDefault().getCountry());

        //Format the parse result to a human readable format
        phoneNumetFormatted = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

      } catch (NumberParseException e) {
        // A parse failure is only logged, so the method returns the cleaned but unformatted
        // number.
        System.err.println("NumberParseException was thrown: " + e.toString());
      }
    }else{
      phoneNumetFormatted = Utils.numberFormatter(phoneNumber, isUSOnly);
    }
    return phoneNumetFormatted;
  }

  /**
   * resolveActivity checks first that some installed app can handle the view intent, because
   * startActivity with no handler throws ActivityNotFoundException. When there is none, a toast is
   * shown instead.
   */
  public static void startWebVoiceSignup(Context context) {
    PackageManager packageManager = context.getPackageManager();
    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.signup-portal.example/signup/account-signup?source_id=7000&utm_source=Android&utm_medium=Mobile%20App&utm_campaign=30Day%20Trial"));
    if (browser.resolveActivity(packageManager) != null) {
      context.startActivity(browser);
    } else {
      AppLog.showLogE(LOG_TAG,"No App available to open website");
      VoiceApplication.showGeneralToast(context.getString(R.string.toast_no_app_available));
    }
  }

  /**
   * Three rate plan options, each described by fee, free minutes, extensions and numbers strings.
   * They live in memory only and are null until set.
   */
  private String optionOneStrFee;
  private String optionOneStrFreeMins;
  private String optionOneStrExtensions;
  private String optionOneNumbers;

  private String optionTwoStrFee;
  private String optionTwoStrFreeMins;
  private String optionTwoStrExtensions;
  private String optionTwoNumbers;

  private String optionThreeStrFee;
  private String optionThreeStrFreeMins;
  private String optionThreeStrExtensions;
  private String optionThreeNumbers;

  public String getOptionOneStrFee() {
    return optionOneStrFee;
  }

  public void setOptionOneStrFee(String optionOneStrFee) {
    this.optionOneStrFee = optionOneStrFee;
  }

  public String getOptionOneStrFreeMins() {
    return optionOneStrFreeMins;
  }

  public void setOptionOneStrFreeMins(String optionOneStrFreeMins) {
    this.optionOneStrFreeMins = optionOneStrFreeMins;
  }

  public String getOptionOneStrExtensions() {
    return optionOneStrExtensions;
  }

  public void setOptionOneStrExtensions(String optionOneStrExtensions) {
    this.optionOneStrExtensions = optionOneStrExtensions;
  }

  public String getOptionOneNumbers() {
    return optionOneNumbers;
  }

  public void setOptionOneNumbers(String optionOneNumbers) {
    this.optionOneNumbers = optionOneNumbers;
  }

  public String getOptionTwoStrFee() {
    return optionTwoStrFee;
  }

  public void setOptionTwoStrFee(String optionTwoStrFee) {
    this.optionTwoStrFee = optionTwoStrFee;
  }

  public String getOptionTwoStrFreeMins() {
    return optionTwoStrFreeMins;
  }

  public void setOptionTwoStrFreeMins(String optionTwoStrFreeMins) {
    this.optionTwoStrFreeMins = optionTwoStrFreeMins;
  }

  public String getOptionTwoStrExtensions() {
    return optionTwoStrExtensions;
  }

  public void setOptionTwoStrExtensions(String optionTwoStrExtensions) {
    this.optionTwoStrExtensions = optionTwoStrExtensions;
  }

  public String getOptionTwoNumbers() {
    return optionTwoNumbers;
  }

  public void setOptionTwoNumbers(String optionTwoNumbers) {
    this.optionTwoNumbers = optionTwoNumbers;
  }

  public String getOptionThreeStrFee() {
    return optionThreeStrFee;
  }

  public void setOptionThreeStrFee(String optionThreeStrFee) {
    this.optionThreeStrFee = optionThreeStrFee;
  }

  public String getOptionThreeStrFreeMins() {
    return optionThreeStrFreeMins;
  }

  public void setOptionThreeStrFreeMins(String optionThreeStrFreeMins) {
    this.optionThreeStrFreeMins = optionThreeStrFreeMins;
  }

  public String getOptionThreeStrExtensions() {
    return optionThreeStrExtensions;
  }

  public void setOptionThreeStrExtensions(String optionThreeStrExtensions) {
    this.optionThreeStrExtensions = optionThreeStrExtensions;
  }

  public String getOptionThreeNumbers() {
    return optionThreeNumbers;
  }

  public void setOptionThreeNumbers(String optionThreeNumbers) {
    this.optionThreeNumbers = optionThreeNumbers;
  }

  /**
   * Plan name and rate plan ID for the same three options, kept alongside the fields above.
   */
  private String optionOnePlanName;
  private String optionOneRatePlanId;

  private String optionTwoPlanName;
  private String optionTwoRatePlanId;

  private String optionThreePlanName;
  private String optionThreeRatePlanId;

  public String getOptionOnePlanName() {
    return optionOnePlanName;
  }

  public void setOptionOnePlanName(String optionOnePlanName) {
    this.optionOnePlanName = optionOnePlanName;
  }

  public String getOptionOneRatePlanId() {
    return optionOneRatePlanId;
  }

  /**
   * Returns the same field as getOptionOneStrFee, since no separate fee field exists; the option
   * two and three versions below do the same.
   */
  public String getOptionOneRatePlanFee() {
    return optionOneStrFee;
  }

  public void setOptionOneRatePlanId(String optionOneRatePlanId) {
    this.optionOneRatePlanId = optionOneRatePlanId;
  }

  public String getOptionTwoPlanName() {
    return optionTwoPlanName;
  }

  public void setOptionTwoPlanName(String optionTwoPlanName) {
    this.optionTwoPlanName = optionTwoPlanName;
  }

  public String getOptionTwoRatePlanId() {
    return optionTwoRatePlanId;
  }

  public String getOptionTwoRatePlanFee() {
    return optionTwoStrFee;
  }

  public void setOptionTwoRatePlanId(String optionTwoRatePlanId) {
    this.optionTwoRatePlanId = optionTwoRatePlanId;
  }

  public String getOptionThreePlanName() {
    return optionThreePlanName;
  }

  public void setOptionThreePlanName(String optionThreePlanName) {
    this.optionThreePlanName = optionThreePlanName;
  }

  public String getOptionThreeRatePlanId() {
    return optionThreeRatePlanId;
  }

  public String getOptionThreeRatePlanFee() {
    return optionThreeStrFee;
  }

  public void setOptionThreeRatePlanId(String optionThreeRatePlanId) {
    this.optionThreeRatePlanId = optionThreeRatePlanId;
  }

  /**
   * Removes repeated values from a sorted array in place and returns the number of distinct values
   * kept at the front. Only repeats of the last kept value are detected, so unsorted input such as
   * {1,2,1} keeps both 1s and returns 3.
   */
  class Solution2 {
      public int removeDuplicates(int[] nums) {
        int curIndex = 1;
        int numsSize = nums.length;
        boolean isFinished = false;
        // Arrays of length 0 or 1 skip the loop and return their length unchanged.
        if (numsSize > 1) {
          int curValue = nums[0];
          // curValue is the last kept value and curIndex the next slot to check. Tracing {1,1,2}:
          // the second 1 equals curValue, so the array becomes {1,2,2} and numsSize drops to 2.
          // Then 2 differs, curIndex becomes 2 and reaches numsSize, and the method returns 2.
          while (numsSize > 0 && !isFinished) {
            if (nums[curIndex] == curValue) {
              // curIndex stays put after the shift, so the value moved into that slot is checked
              // next.
              shiftOneLeft(curIndex, nums);
              numsSize--;
            }
            else {
              curValue = nums[curIndex];
              curIndex++;
            }
            // Stops once curIndex reaches the shrinking logical size, which also keeps
            // nums[curIndex] inside the array.
            if (numsSize <= curIndex) {
              isFinished = true;
            }
          }
        }
        return numsSize;
      }

      /**
       * Moves every element after curIndex one step left across the whole array length, not just
       * the logical size. The last slot keeps its old value, so slots past the returned count hold
       * stale copies.
       */
      private void shiftOneLeft(int curIndex, int[] argArray) {
        for (int i = curIndex; i < argArray.length - 1; i++)
          argArray[i] = argArray[i + 1];
      }
  }
}
