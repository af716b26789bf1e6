// Stand-in for net.gotev.uploadservice.UploadNotificationConfig (the upload library is not served).
// The stand-in shows no notification, so the config holds nothing.
package net.gotev.uploadservice;

/**
 * How an upload would be shown in the notification area.
 */
public class UploadNotificationConfig {
}
