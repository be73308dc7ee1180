// Stand-in for the image compression library of the Zaldevel watch SDK: sifliEzipUtil.
package com.sifli.ezip;

public class sifliEzipUtil {
}
