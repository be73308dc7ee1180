// Stand-in for the SN watch SDK: parses actions started on the watch (camera, calls, find phone, music).
package unnamed;

public class CommandDataParser implements RecordListener {
    @Override
    public void onRecord(byte[] bytes) {
        if (!FrameReader.isGroup(bytes, 0x20)) return;
        switch (bytes[2]) {
            case 0x00: case 0x05: case 0x06: case 0x07: case 0x09: case 0x10: case 0x11:
                EventBusFacade.postCode(FrameReader.code(bytes));
                break;
        }
    }
}
