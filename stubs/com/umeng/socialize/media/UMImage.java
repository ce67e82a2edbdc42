// Stand-in for the Umeng social SDK's shared picture (the app only declares a field of this type).
package com.umeng.socialize.media;

public class UMImage {
}
