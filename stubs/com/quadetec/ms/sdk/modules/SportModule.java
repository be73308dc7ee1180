// Stand-in for the MS watch SDK's sport module: MSSDK builds it; nothing calls into it.
package com.quadetec.ms.sdk.modules;

public class SportModule {
}
