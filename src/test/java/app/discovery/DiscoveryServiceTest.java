/*
 * Drives the generated DiscoveryService client and processor against each other in memory. The
 * handler records each callback it receives into calls. The link transport collects the client's
 * writes in requests and, on flush, runs the processor once to move them into answers, where the
 * client then reads its reply. The tests check that a call with a reply is answered, that a
 * one-way call delivers its arguments and leaves no answer bytes, and that an unknown method name
 * comes back as an application exception without reaching the handler.
 */
package app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryServiceTest {

    /** What the handler was called with. */
    private final List<Object> calls = new ArrayList<>();

    /**
     * serviceAdded records three entries (device, service, label) so the test can compare the
     * arguments that arrived; the other callbacks record one string each.
     */
    private final DiscoveryService.DiscoveryHandler handler = new DiscoveryService.DiscoveryHandler() {
        @Override
        public void serviceAdded(Device device, ServiceDescription service, String explorerId) {
            calls.add(device);
            calls.add(service);
            calls.add("added " + explorerId);
        }

        @Override
        public void serviceRemoved(Device device, ServiceDescription service, String explorerId) {
            calls.add("removed " + explorerId);
        }

        @Override
        public void searchComplete(String explorerId) {
            calls.add("search " + explorerId);
        }

        @Override
        public void discoveryComplete(String explorerId) {
            calls.add("complete " + explorerId);
        }
    };

    private final DiscoveryService.Processor<DiscoveryService.DiscoveryHandler> processor =
            new DiscoveryService.Processor<>(handler);
    /**
     * requests holds what the client wrote until flush; answers holds what the processor wrote
     * back, and the client reads its reply from there.
     */
    private final TMemoryBuffer requests = new TMemoryBuffer(256);
    private final TMemoryBuffer answers = new TMemoryBuffer(256);

    /** A connection in memory: what the client flushes is served by the processor at once. */
    private final TTransport link = new TTransport() {
        @Override public boolean isOpen() { return true; }
        @Override public void open() { }
        @Override public void close() { }
        @Override public int read(byte[] buf, int off, int len) throws TTransportException {
            return answers.read(buf, off, len);
        }
        @Override public void write(byte[] buf, int off, int len) {
            requests.write(buf, off, len);
        }
        // Each flush serves one pending message synchronously, so the reply is already in answers
        // when the client reads. TException is wrapped because flush may only throw transport
        // exceptions.
        @Override public void flush() throws TTransportException {
            try {
                processor.process(new TBinaryProtocol(requests), new TBinaryProtocol(answers));
            } catch (TException e) {
                throw new TTransportException(e);
            }
        }
    };

    /**
     * Builds a new client on a fresh protocol over the link; the factory's result is cast to the
     * handler interface so tests call the service methods directly.
     */
    private DiscoveryService.DiscoveryHandler client() {
        return (DiscoveryService.DiscoveryHandler)
                new DiscoveryService.DiscoveryClient.DiscoveryClientFactory().getClient(new TBinaryProtocol(link));
    }

    @Test
    public void discoveryCompleteIsAnswered() throws Exception {
        client().discoveryComplete("mdns");  // returns once it has read the reply

        assertEquals("[complete mdns]", calls.toString());
        // A reply was written even though discoveryComplete returns nothing.
        assertTrue(answers.length() > 0);
    }

    @Test
    public void serviceAddedIsOneWay() throws Exception {
        Device device = DeviceTest.tv();
        ServiceDescription description = new ServiceDescription("amzn.endpoint", null, 3, 0, 0, (short) 1);

        client().serviceAdded(device, description, "mdns");

        assertEquals(3, calls.size());
        assertEquals(device, calls.get(0));
        assertEquals(description, calls.get(1));
        assertEquals("added mdns", calls.get(2));
        // One-way: the processor writes nothing back, and the client returns without waiting for a
        // reply.
        assertEquals(0, answers.length());
    }

    @Test
    public void unknownMethodIsAnsweredWithAnApplicationException() throws Exception {
        TProtocol out = new TBinaryProtocol(requests);
        // In Thrift's message types, 1 marks a call; the processor must echo sequence id 7 in its
        // reply.
        out.writeMessageBegin(new TMessage("bogus", (byte) 1, 7));
        out.writeStructBegin(new TStruct("bogus_args"));
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();

        // Processed directly, without the client, because no generated client method sends this
        // name.
        processor.process(new TBinaryProtocol(requests), new TBinaryProtocol(answers));

        TProtocol in = new TBinaryProtocol(answers);
        TMessage reply = in.readMessageBegin();
        // 3 is Thrift's exception message type.
        assertEquals(3, reply.type);
        assertEquals(7, reply.seqid);
        assertEquals(TApplicationException.UNKNOWN_METHOD, TApplicationException.readFrom(in).getType());
        assertEquals("[]", calls.toString());
    }
}
