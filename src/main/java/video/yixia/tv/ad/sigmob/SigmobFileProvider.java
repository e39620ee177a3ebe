/*
 * Declares a provider that inherits BBFileProviderr without adding any members.
 */
package video.yixia.tv.ad.sigmob;

import video.yixia.tv.lab.system.BBFileProviderr;

public class SigmobFileProvider extends BBFileProviderr {
}
