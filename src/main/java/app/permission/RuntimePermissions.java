/*
 * Answers permission questions by delegating each supported permission name to a dedicated checker
 * object. Each static has* method builds a fresh checker and returns its check() result.
 * checkPermission maps a Manifest permission string to one of these methods, and check requires
 * every requested permission to pass. Several permissions return true without any probe, and names
 * outside the switch also count as granted. Any Throwable raised while checking turns into false.
 */
package app.permission;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;

import java.io.IOException;

/** 运行时权限 */
public final class RuntimePermissions implements PermissionChecker {

  // 相机
  public static boolean hasCamera(Context context) throws IOException {
    // Each has* method creates a new checker per call, so no result is cached between calls. A
    // checker's IOException propagates to the caller here, while checkPermission converts it to
    // false.
    return new CameraChecker(context).check();
  }

  // 定位
  public static boolean hasCoarseLocation(Context context) throws IOException {
    return new CoarseLocationChecker(context).check();
  }

  // 定位
  public static boolean hasFineLocation(Context context) throws IOException {
    return new FineLocationChecker(context).check();
  }

  // 日历
  public static boolean hasCalendarRead(Context context) throws IOException {
    return new CalendarReadChecker(context).check();
  }

  // 通话记录
  public static boolean hasCallLogRead(Context context) throws IOException {
    return new CallLogReadChecker(context).check();
  }

  // 联系人
  public static boolean hasContactsRead(Context context) throws IOException {
    return new ContactsReadChecker(context).check();
  }

  // 电话权限
  public static boolean hasPhoneState(Context context) throws IOException {
    return new PhoneStateChecker(context).check();
  }

  // 短信
  public static boolean hasSmsRead(Context context) throws IOException {
    return new SmsReadChecker(context).check();
  }

  // 存储空间
  public static boolean hasStorageRead() throws IOException {
    // Unlike the other checks, the storage checks take no Context.
    return new StorageReadChecker().check();
  }

  // 麦克风
  public static boolean hasMicrophone(Context context) throws IOException {
    return new MicrophoneChecker(context).check();
  }

  // 计步
  public static boolean hasActivityRecognition(Context context) throws IOException {
    return new ActivityRecognitionChecker(context).check();
  }

  // body传感器
  public static boolean hasBodySensors(Context context) throws IOException {
    return new BodySensorsChecker(context).check();
  }

  // 网络通话
  public static boolean hasSipUse(Context context) throws IOException {
    return new SipUseChecker(context).check();
  }

  // 写日历
  public static boolean hasCalendarWrite(Context context) throws IOException {
    return new CalendarWriteChecker(context).check();
  }

  // 写通话记录
  public static boolean hasCallLogWrite(Context context) throws IOException {
    return new CallLogWriteChecker(context).check();
  }

  // 写联系人
  public static boolean hasContactsWrite(Context context) throws IOException {
    // The contacts-write checker is built from the ContentResolver rather than from the Context
    // itself.
    ContentResolver resolver = context.getContentResolver();
    return new ContactsWriteChecker(resolver).check();
  }

  // 存储空间
  public static boolean hasStorageWrite() throws IOException {
    return new StorageWriteChecker().check();
  }

  @Override
  public boolean check(Context context, String... permissions) {
    // Stops at the first failing permission. For example, check(ctx, CAMERA, SEND_SMS) with a
    // failing camera checker returns false without looking at SEND_SMS. An empty array returns
    // true.
    for (String permission : permissions) {
      if (!checkPermission(context, permission)) {
        return false;
      }
    }
    return true;
  }

  public final boolean checkPermission(Context context, String permission) {
    // Starts as true, so a permission name that matches no case passes through the switch
    // unchanged and is reported as granted.
    boolean success = true;
    try {
      // A null permission makes the String switch throw NullPointerException, which the catch
      // below turns into false.
      switch (permission) {
        case Manifest.permission.READ_CALENDAR:
          success = hasCalendarRead(context);
          break;
        case Manifest.permission.WRITE_CALENDAR:
          success = hasCalendarWrite(context);
          break;
        case Manifest.permission.CAMERA:
          success = hasCamera(context);
          break;
        case Manifest.permission.READ_CONTACTS:
          success = hasContactsRead(context);
          break;
        case Manifest.permission.WRITE_CONTACTS:
          success = hasContactsWrite(context);
          break;
        case Manifest.permission.GET_ACCOUNTS:
          // Permissions answered with an immediate return true are never probed, so their result
          // does not depend on the device or on any exception.
          return true;
        case Manifest.permission.ACCESS_COARSE_LOCATION:
          success = hasCoarseLocation(context);
          break;
        case Manifest.permission.ACCESS_FINE_LOCATION:
          success = hasFineLocation(context);
          break;
        case Manifest.permission.RECORD_AUDIO:
          success = hasMicrophone(context);
          break;
        case Manifest.permission.READ_PHONE_STATE:
          success = hasPhoneState(context);
          break;
        case Manifest.permission.CALL_PHONE:
          return true;
        case Manifest.permission.READ_CALL_LOG:
          success = hasCallLogRead(context);
          break;
        case Manifest.permission.WRITE_CALL_LOG:
          success = hasCallLogWrite(context);
          break;
        case "com.android.voicemail.permission.ADD_VOICEMAIL":
          return true;
        case Manifest.permission.USE_SIP:
          success = hasSipUse(context);
          break;
        case Manifest.permission.PROCESS_OUTGOING_CALLS:
          return true;
        case Manifest.permission.BODY_SENSORS:
          success = hasBodySensors(context);
          break;
        case Manifest.permission.ACTIVITY_RECOGNITION:
          success = hasActivityRecognition(context);
          break;
        case Manifest.permission.SEND_SMS:
          return true;
        case Manifest.permission.READ_SMS:
          success = hasSmsRead(context);
          break;
        case Manifest.permission.RECEIVE_SMS:
          return true;
        case Manifest.permission.RECEIVE_MMS:
          return true;
        case Manifest.permission.RECEIVE_WAP_PUSH:
          return true;
        case Manifest.permission.READ_EXTERNAL_STORAGE:
          success = hasStorageRead();
          break;
        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
          success = hasStorageWrite();
          break;
      }
    } catch (Throwable e) {
      // Catching Throwable rather than IOException also turns runtime errors, including those
      // thrown while constructing a checker, into a plain false.
      return false;
    }
    return success;
  }
}
