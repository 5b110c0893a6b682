/*
 * One logical stream over a shared AdbConnection, addressed by localId and by a remoteId that
 * stays 0 until setRemoteId is called. Outgoing writes are gated by writeReady: markReady sets it,
 * and each writePayload consumes it, so one ready signal lets exactly one WRITE message through.
 * Incoming data arrives through enqueuePayload and is handed out in order by takePayload, which
 * blocks while the queue is empty. markClosed wakes both kinds of waiter, and they then throw
 * IOException.
 */
package com.pelvilia.service.adb;

import java.io.Closeable;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdbStream implements Closeable {
    private AdbConnection adbConnection;
    private boolean closed = false;
    private int localId;
    /**
     * Besides being thread-safe, the queue serves as the monitor that takePayload waits on and
     * that enqueuePayload and markClosed notify.
     */
    private Queue<byte[]> pendingPayloads = new ConcurrentLinkedQueue();
    private int remoteId;
    /**
     * Starts false, so the first writePayload blocks until markReady has been called.
     */
    private AtomicBoolean writeReady = new AtomicBoolean(false);

    public AdbStream(AdbConnection adbConnection, int i) {
        this.adbConnection = adbConnection;
        this.localId = i;
    }

    @Override
    public synchronized void close() throws IOException {
        // The closed check stops a second close from sending another CLOSE message; markClosed
        // runs first so that blocked writers and readers wake up and fail.
        if (!this.closed) {
            markClosed();
            this.adbConnection.outputStream.write(AdbProtocol.createCloseMessage(this.localId, this.remoteId));
            this.adbConnection.outputStream.flush();
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void writePayload(byte[] bArr, boolean z) throws IOException, InterruptedException {
        // Wait until the remote side has acknowledged the previous write
        synchronized (this) {
            // compareAndSet(true, false) checks the flag and clears it in one step, so two writers
            // can never both pass on the same ready signal.
            while (!this.closed && !this.writeReady.compareAndSet(true, false)) {
                wait();
            }
            if (this.closed) {
                throw new IOException("Stream closed");
            }
        }
        this.adbConnection.outputStream.write(AdbProtocol.createWriteMessage(this.localId, this.remoteId, bArr));
        // Passing false lets a caller send several writes and flush only once.
        if (z) {
            this.adbConnection.outputStream.flush();
        }
    }

    public void write(byte[] bArr) throws IOException, InterruptedException {
        writePayload(bArr, true);
    }

    public void setRemoteId(int i) {
        this.remoteId = i;
    }

    public void sendOkay() throws IOException {
        this.adbConnection.outputStream.write(AdbProtocol.createOkayMessage(this.localId, this.remoteId));
        this.adbConnection.outputStream.flush();
    }

    public void markReady() {
        this.writeReady.set(true);
    }

    public byte[] takePayload() throws IOException, InterruptedException {
        byte[] bArr = null;
        synchronized (this.pendingPayloads) {
            // The closed test comes first, so once the stream is closed this throws even if
            // payloads are still queued.
            while (!this.closed && (bArr = this.pendingPayloads.poll()) == null) {
                this.pendingPayloads.wait();
            }
            if (this.closed) {
                throw new IOException("Stream closed");
            }
        }
        return bArr;
    }

    public void markClosed() {
        // The flag is set before notifying, so every woken waiter sees it in its loop test and
        // throws.
        this.closed = true;
        synchronized (this) {
            notifyAll();
        }
        synchronized (this.pendingPayloads) {
            this.pendingPayloads.notifyAll();
        }
    }

    public void enqueuePayload(byte[] bArr) {
        synchronized (this.pendingPayloads) {
            // Adding and notifying under the same lock keeps a taker from missing the signal
            // between its empty poll and its wait.
            this.pendingPayloads.add(bArr);
            this.pendingPayloads.notifyAll();
        }
    }
}
