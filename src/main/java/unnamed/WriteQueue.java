/*
 * Runs BLE write or read requests one at a time on a single background thread. enqueue wraps the
 * bytes and UUIDs in a BLEWriteOrRead and offers it to a blocking deque. The worker sleeps
 * sleepMillis, takes the next item and hands it to WriteSender. A failed send is put back at the
 * front after 50 ms so the order is kept, and the whole queue is dropped when BleManager reports
 * the connection as disconnected.
 */
package unnamed;

import com.dalvanex.blesdk.core.entity.BLEWriteOrRead;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public class WriteQueue {

    /**
     * Public and static, so a change applies to every queue from the worker's next loop onward.
     */
    public static int sleepMillis = 2;

    private WriteSender sender;
    private final LinkedBlockingDeque<BLEWriteOrRead> pending = new LinkedBlockingDeque<>();
    /**
     * Started in the constructor at maximum priority; enqueue creates another worker only when
     * this field is null.
     */
    private Thread worker;

    public WriteQueue(WriteSender sender) {
        this.sender = sender;
        worker = createWorker();
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();
    }

    private Thread createWorker() {
        return new Thread() {

            @Override
            public void run() {
                while (true) {
                    try {
                        // With a null sender, the worker checks once a second instead of taking
                        // items.
                        if (sender == null) {
                            Thread.sleep(1000);
                            continue;
                        }
                        Thread.sleep(sleepMillis);
                        // take blocks until an item arrives, so an idle queue costs no CPU.
                        BLEWriteOrRead wr = pending.take();
                        // Items with 100000 or more retries are logged and dropped, because they
                        // are not put back. At about 52 ms per failed attempt (50 plus sleepMillis
                        // 2), that is roughly 5200 s of retrying.
                        if (wr.reTryCount < 100000) {
                            final boolean send = sender.send(wr);
                            if (!send) {
                                Thread.sleep(50);
                                wr.reTryCount++;
                                // putFirst keeps the failed item ahead of later requests.
                                pending.putFirst(wr);
                                AppLog.info("send status = retry");
                                if (BleManager.getConnection().isDisconnected()) {
                                    // Because the clear comes after putFirst, it also drops the
                                    // item just re-queued.
                                    pending.clear();
                                }
                            } else {
                                // Reset so the counter only tracks consecutive failures.
                                wr.reTryCount = 0;
                            }
                        } else {
                            AppLog.error("send status =false");
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during any sleep or take ends the worker thread.
                        return;
                    } catch (Exception e) {
                        // Any other exception is printed, and the loop carries on with the next
                        // item.
                        e.printStackTrace();
                    }
                }
            }

        };
    }

    public void enqueue(
            byte[] requestByte,
            UUID serverId,
            UUID characterId,
            boolean isOp) {
        if (worker == null) {
            worker = createWorker();
            // This replacement worker keeps the default priority, unlike the one started in the
            // constructor.
            worker.start();
        }
        final BLEWriteOrRead e = new BLEWriteOrRead(requestByte, serverId, characterId, isOp);
        // The deque is created without a capacity, so offer only fails once Integer.MAX_VALUE
        // items are waiting.
        pending.offer(e);
    }

}
