// Stand-in for the SN watch SDK: the licence check's constant table; the vendor's table is not in the tree, so it is empty and no key passes.
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

class ConstantTable {
    final byte[] bytes = new byte[0];

    String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
