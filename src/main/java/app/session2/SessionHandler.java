/*
 * Bridges a Netty WebSocket channel to a request/response protocol in which each side sends JSON
 * requests and responses, either as single text frames or as a binary header frame followed by
 * continuation frames that carry a file payload and end with a success or fail flag. Inbound
 * frames go through channelRead0, which routes them to handleRequest or handleResponse. Those
 * methods record at most one binary stream in continuationRequest or continuationResponse, and
 * later continuation frames feed that stream until the final flag clears it. Outbound requests get
 * a rid from createRid, are matched back through pendingRequests and the two emitter maps, and are
 * written via requestWriter. handlerAdded must run first, since it creates the write queue thread
 * and stores the channel, and the write helpers refuse to run off that queue's thread.
 */
package app.session2;

import android.os.HandlerThread;
import android.util.Log;

import com.quavetia.app.transfer.biz.connect.session.contract.FlagConst;
import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.biz.connect.session.contract.Response;
import com.quavetia.app.transfer.bo.trans.SpeedData;

import app.session.ActionCallback;
import app.transfer.callback.SessionTask;
import app.transfer.callback.WriteQueueHandler;
import app.mapper.Mapper;
import app.util.RandomIds;
import transfer.error.TransferException;

import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 会话连接器
 */
public abstract class SessionHandler extends SimpleChannelInboundHandler<WebSocketFrame> {

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Used as the first part of every rid built by createRid, so rids from different sessions do
     * not collide.
     */
    public final long sessionId;

    /**
     * Created in handlerAdded, so it is null until the handler joins a pipeline; the write helpers
     * below check its owner thread.
     */
    public WriteQueueHandler requestQueue;

    /**
     * 使用netty通道, 对外响应
     */
    public Channel channel;

    /**
     * When set before the handler is added, handlerAdded completes it with true, which tells a
     * waiting Single that the channel can now be used.
     */
    public SingleEmitter<Boolean> readyEmitter;

    public SpeedData speedData;


    /** 当前会话的待处理请求 (key:rid , val:请求) */
    public final ConcurrentHashMap<String, Request> pendingRequests = new ConcurrentHashMap<>();

    /** 文本类型响应发射器 */
    public final ConcurrentHashMap<String, SingleEmitter<String>> textEmitters = new ConcurrentHashMap<>();

    /** 二进制类型响应发射器 */
    public final ConcurrentHashMap<String, ObservableEmitter> binaryEmitters = new ConcurrentHashMap<>();

    /**
     * At most one binary stream, either upload (request) or download (response), is tracked at a
     * time; both handle methods refuse a new binary header while either field is set, and the
     * final continuation frame clears it.
     */
    public Request continuationRequest;
    public Response continuationResponse;

    public SessionHandler(long sessionId) {
        this.sessionId = sessionId;
    }

    public abstract void onSessionClosed();

    public abstract void onCommand(String[] cmds);

    public abstract void onRequest(Request request);


    /**
     * Runs when the handler joins the pipeline, and it is final so subclasses cannot skip the
     * queue setup that every later write depends on.
     */
    @Override
    public final void handlerAdded(ChannelHandlerContext ctx) {
        Log.d("i", "session handler add: " + getClass().getSimpleName());

        // A dedicated looper thread is started per session so that queued writes and incoming text
        // requests are handled in order on one thread.
        HandlerThread thread = new HandlerThread("ReqQueue");
        thread.start();
        requestQueue = new WriteQueueHandler(thread.getLooper());
        requestQueue.listener = requestWriter;
        requestQueue.sendEmptyMessage(1001);
        channel = ctx.channel();
        // Registers the close listener once, on the channel's close future, so session cleanup is
        // tied to the channel closing.
        channel.closeFuture().addListener(new SessionCloseListener(this));
        if (readyEmitter != null)
            readyEmitter.onSuccess(true);
    }



    @Override
    public final void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) {
        // Text frames must arrive whole; a fragmented text frame is dropped, since only final
        // fragments are parsed.
        if (frame instanceof TextWebSocketFrame) {
            TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;
            if (!textFrame.isFinalFragment()) {
                Log.d("i", "text msg ignored by unExcept final flag");
                return;
            }

            String stringData = textFrame.text();
            // Request parsing is tried before response parsing; a text that parses as neither is
            // only logged.
            Request request = Request.parse(stringData);
            if (request != null) {
                handleRequest(request, true);
            }
            else {
                Response response = Response.parse(stringData);
                if (response != null) {
                    handleResponse(response, true);
                } else {
                    Log.w("i", "ignored text message: " + stringData);
                }
            }
        }
        else if (frame instanceof BinaryWebSocketFrame) {
            BinaryWebSocketFrame binaryFrame = (BinaryWebSocketFrame) frame;

            // 头帧不应是最终分片
            if (binaryFrame.isFinalFragment()) {
                Log.d("i", "binary msg ignored by unExcept final flag");
                return;
            }

            // The do/while(false) block gives a single exit point through break for each of the
            // parse outcomes below.
            do {
         // 判断头帧是 请求还是响应 ------------------------------------

                ByteBuf data = binaryFrame.content();
                // Binary layout is a 4-byte big-endian length, then that many bytes of UTF-8 JSON
                // header, then optional payload bytes in the same frame; the mark lets the same
                // bytes be parsed again as a response if they are not a request.
                data.markReaderIndex();
                Request request = null;

                // 尝试用请求对象解析头帧
                int size = data.readInt();
                // If the length prefix claims more bytes than remain, parsing is skipped and
                // request stays null, which falls through to the response attempt.
                if (size <= data.readableBytes()) {
                    byte[] bytes = new byte[size];
                    data.readBytes(bytes);
                    try {
                        String jsonStr = new String(bytes, StandardCharsets.UTF_8);
                        request = Request.parse(jsonStr);
                        if (request == null)
                            throw new Exception("invalid request");
                    }
                    catch (Exception ignore) {
                        request = null;
                    }
                }

                if (request != null) {
         // 当前主数据帧是请求 ----------------------------------------
                    int tailFragmentSize = data.readableBytes();
                    // Any payload after the header in the same frame is written to the request
                    // only if handleRequest accepted it; for example, a 20-byte header in a
                    // 34-byte frame leaves 34 - 4 - 20 = 10 payload bytes.
                    if (!handleRequest(request, false) || tailFragmentSize <= 0)
                        break;

                    request.write(data);
                    Log.d("i", "find sticky package at first frame ...");
                    break;
                }

                // 如果解析不出请求对象, 重置ByteBuf , 用响应对象解析头帧
                data.resetReaderIndex();
                data.markReaderIndex();

                // 尝试用响应对象解析头帧
                Response response = null;
                size = data.readInt();
                if (size <= data.readableBytes()) {
                    byte[] bytes = new byte[size];
                    data.readBytes(bytes);
                    try {
                        String jsonStr = new String(bytes, StandardCharsets.UTF_8);
                        response = Response.parse(jsonStr);
                        if (response == null)
                            throw new Exception("invalid response");
                    }
                    catch (Exception ignore) {
                        response = null;
                    }
                }

                if (response == null) {
                    // Neither header parse succeeded, so the reader index is restored and the
                    // frame is ignored.
                    data.resetReaderIndex();
                    Log.w("i", "ignored binary message, parse out null");
                    break;
                }

         // 当前主数据帧是响应 ---------------------------------------
                int tailFragmentSize = data.readableBytes();

                // 如果当前响应正常, 保存到对应发射器内
                if (!handleResponse(response, false) || tailFragmentSize <= 0)
                    break;

                ObservableEmitter dataEmitter = binaryEmitters.get(response.rid);
                // 当前响应匹配不存在的发射器 , 就抛弃这个响应了 ...
                if (dataEmitter == null)
                    break;

                // SimpleChannelInboundHandler releases the frame after channelRead0 returns, so
                // the extra retain keeps the buffer alive for the emitter's subscriber.
                data.retain();
                dataEmitter.onNext(data);
                // Tracked received bytes are checked against the expected size by checkSize when
                // the success flag arrives.
                response.addReceivedSize(tailFragmentSize);

                Log.d("i", "find sticky package at first frame ...");
            } while (false);

            
        }
        else if (frame instanceof ContinuationWebSocketFrame) {
            do {
         // 继承响应帧, 分析其可读数据 --------------------------------------------

                ContinuationWebSocketFrame continuationFrame = (ContinuationWebSocketFrame) frame;
                boolean isFinal = continuationFrame.isFinalFragment();
                ByteBuf data = continuationFrame.content();

                // Locals copy the fields so the finally blocks can clear the fields while this
                // frame still uses the captured stream.
                Response continuationResponse = this.continuationResponse;
                Request continuationRequest = this.continuationRequest;

                // 继承帧逻辑有误, 没有对应的响应和请求对象挂载对象
                if (continuationRequest == null && continuationResponse == null) {
                    break;
                }

                // 当前连接正在进行上传操作 ...
                if (continuationRequest != null) {
                    if (isFinal) {
                        try {
                            int tailSize = data.readableBytes();

                            // 请求尾帧数据不足标识符长度 , 判定为尾帧异常
                            if (tailSize < FlagConst.flagLength) {
                                continuationRequest.error(new TransferException("请求数据异常"));
                                Log.d("i", "invalid req-extra tail length: " + tailSize);
                                break;
                            }

                            // 请求尾帧数据大于标识符长度 , 提取失败/成功标识符之前的数据
                            if (tailSize > FlagConst.flagLength) {
                                // Bytes in front of the flag are payload, so a final frame of
                                // flagLength + 6 bytes writes 6 bytes to the request and leaves
                                // exactly the flag readable for the comparison below.
                                ByteBuf bufDirect = ByteBufUtil.readBytes(data.alloc(), data, tailSize - FlagConst.flagLength);
                                continuationRequest.write(bufDirect);
                                bufDirect.release();
                                Log.d("i", "find sticky package at last frame ...");
                            }

                            // ByteBufUtil.equals compares only the readable bytes, which after the
                            // read above are exactly the trailing flag.
                            if (ByteBufUtil.equals(data, FlagConst.createSuccessFlag())) {
                                // Even with a success flag, the upload completes only if the
                                // received size matches what checkSize expects.
                                if (continuationRequest.checkSize()) {
                                    continuationRequest.complete();
                                    Log.d("i", "request extra save complete");
                                } else {
                                    continuationRequest.error(new TransferException("数据错误"));
                                }
                            } else {
                                if (ByteBufUtil.equals(data, FlagConst.createFailFlag())) {
                                    continuationRequest.error(new TransferException("数据错误"));
                                    Log.d("i", "tail frame report a fail data");
                                } else {
                                    continuationRequest.error(new TransferException("数据异常"));
                                    Log.d("i", "tail frame invalid");
                                }
                            }
                            break;
                        }
                        finally {
                            // 尾帧处理结束, 清除当前继续请求
                            this.continuationRequest = null;
                        }
                    }

                    // A non-final continuation frame is all payload and is written to the request
                    // as it is.
                    continuationRequest.write(data);
                    break;
                }

                // 当前正在进行下载操作 ...
                ObservableEmitter dataEmitter = binaryEmitters.get(continuationResponse.rid);
                int tailSize = data.readableBytes();
                // The final download frame uses the same flag layout as an upload, but results go
                // to the emitter registered for the response rid.
                if (isFinal) {
                    try {
                        // A missing emitter drops the tail, but the finally block still clears
                        // continuationResponse so the next binary stream can start.
                        if (dataEmitter == null) {
                            Log.d("i", "emitter lose, discard response of " + continuationResponse.rid);
                            break;
                        }

                        // 响应尾帧数据不足标识符长度 , 判定为尾帧异常
                        if (tailSize < FlagConst.flagLength) {
                            dataEmitter.onError(new TransferException("数据异常"));
                            Log.d("i", "invalid tail length: " + tailSize);
                            break;
                        }

                        // 响应尾帧数据大于标识符长度 , 提取失败/成功标识符之前的数据
                        if (tailSize > FlagConst.flagLength) {
                            // The copied prefix buffer is passed to the emitter without being
                            // released here, and its length, not the flag, is added to the
                            // received size.
                            ByteBuf bufDirect = ByteBufUtil.readBytes(data.alloc(), data, tailSize - FlagConst.flagLength);
                            dataEmitter.onNext(bufDirect);
                            continuationResponse.addReceivedSize(tailSize - FlagConst.flagLength);
                            Log.d("i", "find sticky package at last resp frame ...");
                        }

                        if (ByteBufUtil.equals(data, FlagConst.createSuccessFlag())) {
                            if (continuationResponse.checkSize()) {
                                dataEmitter.onComplete();
                            } else {
                                dataEmitter.onError(new TransferException("数据错误"));
                            }
                        } else {
                            if (ByteBufUtil.equals(data, FlagConst.createFailFlag())) {
                                dataEmitter.onError(new TransferException("数据错误"));
                                Log.d("i", "tail frame report a fail data");
                            } else {
                                dataEmitter.onError(new TransferException("数据异常"));
                                Log.d("i", "tail frame invalid");
                            }
                        }
                    }
                    finally {
                        // 尾帧处理结束, 清除当前继续响应
                        this.continuationResponse = null;
                    }
                    break;
                }

                // Middle download frames are forwarded whole; the retain balances the automatic
                // release after channelRead0 returns.
                if (dataEmitter != null) {
                    data.retain();
                    dataEmitter.onNext(data);
                    continuationResponse.addReceivedSize(tailSize);
                } else {
                    Log.d("i", "emitter lose, discard response of " + continuationResponse.rid);
                }
            } while (false);
        }
        else {
            // Ping, pong, close and any other frame types are only logged here.
            Log.d("i", "receive frame --> " + frame.getClass().getSimpleName());
        }
    }

    /**
     * Returns false when a binary request header cannot start a stream, which tells channelRead0
     * not to write the trailing payload.
     */
    public final boolean handleRequest(Request request, boolean isTextRequest) {
        Log.d("i", String.format(Locale.US, "req: %s, continuous : %s", request.path, !isTextRequest));

        // Text requests are handed to the write queue thread, which runs them through
        // requestWriter; when the queue is closed the request is dropped but true is still
        // returned.
        if (isTextRequest) {
            // 文本请求直接进入请求队列
            if (!requestQueue.closed)
                requestQueue.queue.addLast(new WriteQueueHandler.WriteRequest(request, false));
            return true;
        }

        // Only one binary stream may be open per session, so a new binary request header is
        // refused while either stream field is set.
        if (continuationResponse != null || continuationRequest != null) {
            Log.e("i", "continuationResponse valid : " + (continuationResponse == null) );
            Log.e("i", "continuationRequest  valid : " + (continuationRequest  == null) );
            Log.e("i", "request ignored by error status");
            return false;
        }

        // The request's upload pipeline is subscribed with a 300-second limit before the request
        // becomes the active stream, so continuation frames arriving afterwards are routed to it.
        request.buildPipeline()
                .timeout(300L, TimeUnit.SECONDS)
                .subscribe(
                        new SessionTask(1, this, request),
                        new Mapper(5)
                );
        continuationRequest = request;
        return true;
    }

    /**
     * Returns true when the response was delivered or started a download, and false when it is
     * dropped, which stops channelRead0 from forwarding any trailing payload.
     */
    public final boolean handleResponse(Response response, boolean isTextResponse) {
        Request request = pendingRequests.get(response.rid);

        if (request == null) {
            Log.d("i", "resp discard by rid not found: " + response.rid);
            return false;
        }

        // A non-zero code is reported to the text emitter if one exists, otherwise to the binary
        // emitter for the same rid.
        if (response.code != 0) {
          // 远端处理请求产生一个错误, 交给对应发射器产生一个错误通知
            TransferException e = new TransferException(response.msg);
            SingleEmitter<String> strEmitter = textEmitters.get(response.rid);
            if (strEmitter != null) {
                strEmitter.onError(e);
            } else {
                ObservableEmitter binEmitter = binaryEmitters.get(response.rid);
                if (binEmitter != null)
                    binEmitter.onError(e);
                else {
                    Log.w("i", "hand biz exception fail, ob not found [" + request.path + "]");
                }
            }
            return true;
        }

        if (isTextResponse) {
            SingleEmitter<String> strEmitter = textEmitters.get(response.rid);
            if (strEmitter == null) {
                Log.d("i", "text resp discard by emitter not found: " + response.rid);
                return false;
            }
            // A text response finishes the Single returned by request() with the response's data
            // string.
            strEmitter.onSuccess(response.getData());
        }
        else {
            ObservableEmitter binEmitter = binaryEmitters.get(response.rid);
            if (binEmitter == null) {
                Log.d("i", "resp discard by bin emitter not found: " + response.rid);
                return false;
            }
            // Same single-stream rule as handleRequest: a binary response cannot start a download
            // while another stream is still open.
            if (continuationResponse != null || continuationRequest != null) {
                Log.e("i", "continuationResponse valid : " + (continuationResponse == null) );
                Log.e("i", "continuationRequest  valid : " + (continuationRequest  == null) );
                Log.e("i", "response ignored by error status");
                return false;
            }
            continuationResponse = response;
        }
        return true;
    }

// 请求/响应产生相关工具方法



    public final void close() {
        if (channel != null)
            channel.close();
    }

    public final boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    /**
     * 发送请求, 并使用Rxjava监听响应结果
     * @param path 请求路径
     * @param data 请求数据(json)
     * @return 普通文本响应的基本观测者
     */
    public final Single request(final String path, final String data) {
        // Each call builds a fresh rid, so the response is matched to this call only through that
        // rid.
        String tempRid = createRid();

        Request request = new Request(tempRid, path);
        request.data = data;

        RequestSender requestSender = new RequestSender(this, tempRid, request);
        // RequestSender supplies the Single's emitter; the whole exchange fails if no response
        // arrives within 10 seconds.
        Single timeout = Single.create(requestSender).timeout(10L, TimeUnit.SECONDS);
        return timeout.doFinally(new TaskAction(0, this, tempRid));
    }

    /**
     * 写普通文本响应
     * @param data 响应的json文本数据
     */
    public final void writeTextResponse(Request request, String data) {
        // Writes are allowed only on the write queue thread, which keeps frames from different
        // writers from interleaving.
        if (!requestQueue.isOwnerThread())
            throw new RuntimeException("write data in wrong thread");

        // A text response carries a data size of zero, since no continuation payload follows it.
        Response response = new Response(request.rid, 0L);
        response.setData(data);

        channel.writeAndFlush(new TextWebSocketFrame(true, 0, response.toString()));
    }

    public final void writeResponseWithCode(Request request, int code, String errMsg) {
        if (!requestQueue.isOwnerThread())
            throw new RuntimeException("write data in wrong thread");

        // The code and message are what handleResponse on the other side turns into a
        // TransferException when code is non-zero.
        Response response = new Response(request.rid, code , 0L, errMsg);
        TextWebSocketFrame frame = new TextWebSocketFrame(response.toString());
        channel.writeAndFlush(frame);
    }

    /**
     * 发送请求, 并在指定超时内监听二进制响应数据
     * @param timeoutSeconds 超时时间(秒)
     * @param path 请求路径
     * @param data 请求数据(json)
     * @return 响应结果处理观测者
     */
    public final Observable requestWithTimeout(int timeoutSeconds, final String path, final String data) {
        String tempRid = createRid();

        Request request = new Request(tempRid, path);
        request.data = data;

        RequestSender requestSender = new RequestSender(this, tempRid, request);
        Observable create = Observable.create(requestSender);
        // Each emitted item first goes through ResultDispatcher, then is mapped by ActionCallback
        // before reaching the subscriber.
        Observable dispatched = create.doOnNext(new ResultDispatcher(this, 0));
        Observable mapped = dispatched.map(new ActionCallback(1));

        long timeout = timeoutSeconds;
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        if (unit == null) {
            throw new NullPointerException("timeUnit is null");
        }
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // RxJava's timeout restarts after each item, so the limit applies to the gap between
        // chunks rather than to the whole download.
        Observable timeoutObservable = mapped.timeout(timeout, unit, scheduler);

        return timeoutObservable.doFinally(new SessionTask(2, this, tempRid));
    }

    /**
     * 写二进制响应头帧
     */
    public final void writeResponse(Request request, long dataSize, String responseData) {
        // Must run on the write queue thread, like the other write helpers.
        if (!requestQueue.isOwnerThread())
            throw new RuntimeException("write data in wrong thread");

        String rid = request.rid;
        Response response = new Response(rid, dataSize);
        response.setData(responseData);

        String respString = response.toString();
        byte[] respBytes = respString.getBytes(StandardCharsets.UTF_8);

        // The frame mirrors what channelRead0 parses: a 4-byte length prefix and then the JSON
        // header; a 57-byte header gives the prefix bytes 00 00 00 39.
        ByteBuf[] bufs = new ByteBuf[2];
        // writerIndex(0) lets writeInt fill the four zero bytes of the wrapped array instead of
        // appending after them.
        bufs[0] = Unpooled.wrappedBuffer(new byte[4])
                .writerIndex(0).writeInt(respBytes.length);
        bufs[1] = Unpooled.wrappedBuffer(respBytes);
        Channel channel = this.channel;
        // The frame is sent as non-final so the peer treats the payload continuation frames that
        // follow as part of this response.
        channel.writeAndFlush(new BinaryWebSocketFrame(false,0, Unpooled.wrappedBuffer(bufs)));
    }

    /**
     * 写继续帧的尾部成功/失败标识, 等待通道可写后发送
     */
    public final void writeContinuation(Request request, boolean isSuccess) {
        if (!requestQueue.isOwnerThread())
            throw new RuntimeException("write data in wrong thread: " + request.rid);

        final Channel channel = this.channel;
        // Polls every 8 ms until the channel can take more data or closes; an interrupt ends the
        // wait early and the flag is still written.
        while (channel.isOpen() && !channel.isWritable()) {
            try {
                long waitSize = channel.bytesBeforeWritable();
                Log.d("i", String.format("tail wait writable, %d in queue", waitSize));
                //noinspection BusyWait
                Thread.sleep(8L);
            }
            catch (InterruptedException ignore) {
                break;
            }
        }

        // The flag frame is final, which tells the receiver to compare its trailing bytes with the
        // success or fail flag.
        ByteBuf buf = isSuccess ? FlagConst.createSuccessFlag() : FlagConst.createFailFlag();
        channel.writeAndFlush(new ContinuationWebSocketFrame(true,0, buf));
    }

    /**
     * 创建RID值
     */
    public final String createRid() {
        // Builds rids such as 7-t-hex from the session id, the current time in seconds and a
        // random hex id, retrying up to 10 times while the rid is already pending.
        for (int i = 0; i < 10; i++) {
            String rid = String.format(
                    Locale.US,
                    "%d-%d-%s",
                    sessionId, (System.currentTimeMillis() / 1000),
                    RandomIds.randomHexId()
            );

            if (!pendingRequests.containsKey(rid)) {
                return rid;
            }
        }
        // After ten collisions in a row no rid can be produced and the request fails.
        throw new RuntimeException("创建RID失败");
    }

    /**
     * The write queue calls onRequest for incoming requests it hands to subclasses and calls
     * dispatch to write outgoing requests onto the channel.
     */
    public final WriteQueueHandler.Listener requestWriter = new WriteQueueHandler.Listener() { @Override public void onRequest(Request request) { SessionHandler.this.onRequest(request); } @Override public void dispatch(Request request) {
        // Before handlerAdded stores the channel there is nowhere to write, so the request is
        // dropped.
        if (channel == null) return;

        // A request with an extra file is sent as a non-final binary header, in the same
        // length-prefixed layout as writeResponse, so continuation frames can carry the file after
        // it.
        if (request.hasExtraFile()) {
            String thisReqString = request.toString();
            byte[] thisReqBytes = thisReqString.getBytes(StandardCharsets.UTF_8);

            ByteBuf[] bufs = new ByteBuf[2];
            bufs[0] = Unpooled.wrappedBuffer(new byte[4])
                    .writerIndex(0).writeInt(thisReqBytes.length)
            ;
            bufs[1] = Unpooled.wrappedBuffer(thisReqBytes);

            channel.writeAndFlush(new BinaryWebSocketFrame(false,0, Unpooled.wrappedBuffer(bufs)));
        }
        else {
            channel.writeAndFlush(new TextWebSocketFrame(true, 0, request.toString()));
        }
    }};
}
