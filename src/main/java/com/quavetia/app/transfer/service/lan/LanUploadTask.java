/*
 * Uploads a transfer task's data from the device to an SMB share and reports progress. startUpload
 * must run first to build or reuse the SmbShareStorage connection; isPaused then needs that
 * connection and no running job, resets the counters and subscribes a LanTransferJob pipeline,
 * while isFinished disposes it. The per-type copy methods read each item, write it to one share
 * path and rename it to another, and record each outcome in TransResultStore so items that
 * succeeded are skipped on the next run. exportSheets writes contacts, messages and call logs into
 * an Excel workbook. The shared disposable, percentData and speedData feed getState, the
 * broadcasts and the getters.
 */
package com.quavetia.app.transfer.service.lan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.transfer.types.ConnectionStatus;
import app.transfer.types.ContactDataType;
import app.transfer.types.ErrorCode;
import app.transfer.types.TransferType;

import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.SpeedDataV2;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import com.quavetia.app.transfer.bo.trans.contact.TypedValue;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.db.entity.TransTask;

import transfer.error.TransException;

import store.TransResultStore;

import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;

import app.util.ExcelColumns;
import app.util.SpamFilter;

import app.util.logging.TaggedLogger;

import app.storage.AppDirs;

import app.viewmodel.ActionDispatcher;

import app.session.TaskCallback;

import app.transfer.callback.SessionTask;


import app.rx.consumers.CallbackDispatcher;


import lantransfer.LanTransferJob;
import lantransfer.SmbShareStorage;

import rx.internal.observer.LambdaObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFCreationHelper;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * 局域网共享（SMB）上传任务
 */
public final class LanUploadTask extends LanUploader.LanUploaderStub {

    /**
     * service的辅助类
     */
    public interface ServiceHandle {
        void startForeground(int notifyId, android.app.Notification notify, String channelId);

        void stopForeground(boolean remove, int id);

        void removeTask(long id);

        void shutdown();

        /**
         * Supplies the Context that broadcastState uses for both the package name and
         * sendBroadcast, so it must not return null while the task can broadcast.
         */
        Context getService();
    }

    /**
     * Returned by startUpload when the connection is reused or created without error; any failure
     * returns an ErrorCode's code instead.
     */
    public final static int DEFAULT_CODE = 0;
    /**
     * Used by isPaused to log why a run could not start.
     */
    public final TaggedLogger logger = new TaggedLogger(LanUploadTask.class.getSimpleName());

    /**
     * Opened in the constructor from taskId; getState and getErrorCode read its task's completion
     * flag and fail count, and isPaused resets it before each run.
     */
    public final TransTaskDir taskHolder;
    public final long taskId;
    public final ServiceHandle serviceHandle;
    public final int mode;

    /**
     * Replaced by startUpload whenever the task id stamp, account or password no longer match;
     * isPaused refuses to start while it is null.
     */
    public SmbShareStorage connection; // 进行文件转储工作的
    public final ContentResolver resolver;
    /**
     * Non-null exactly while a run is subscribed: isPaused sets it after subscribing, isFinished
     * disposes and clears it, and getState reports doing only while it is set.
     */
    public LambdaObserver disposable; // 区分是否在执行任务的对象

    /**
     * Byte counter whose total is the task's size; copyToSmb adds each chunk, skipped items add
     * their whole size, and getUploadedCount reads the percent.
     */
    public final PercentData percentData;

    /**
     * Share path taken from the task and handed to every new SmbShareStorage.
     */
    public final String lanPath;
    /**
     * Fed with every chunk copyToSmb writes; getFileNames returns its speed text.
     */
    public final SpeedDataV2 speedData;

    /**
     * Fixed order of exportSheets: contacts first, then messages, then call logs, so the sheets
     * are created and named in that order.
     */
    public final List<TransferType> transTypes;

    /**
     * @param taskId 任务
     */
    public LanUploadTask(ServiceHandle handle, final long taskId, ContentResolver resolver, final int mode) throws TransException {
        // Set before validation, but since a failed check throws, no half-built task is ever
        // returned.
        this.transTypes = Arrays.asList(TransferType.contact, TransferType.sms, TransferType.callLog);
        TransTaskDir taskDir = TransTaskDir.open(taskId);
        TransTask task = taskDir.task;
        // Rejects, with code 1, any task that is not flagged both as a LAN task and as the source
        // side.
        if (!task.getLan() || !task.getSrc()) throw new TransException(1, "加载错误");

        this.taskHolder = taskDir;
        this.taskId = taskId;
        this.serviceHandle = handle;
        this.mode = mode;
        this.resolver = resolver;
        PercentData percentData = new PercentData();
        // The percent is computed against this stored total, so it only reflects real progress
        // when the task's size matches the bytes actually copied or skipped.
        percentData.total = task.getSizeTotal();
        this.percentData = percentData;
        this.lanPath = task.getLanPath();
        this.speedData = new SpeedDataV2();
    }

    /**
     * 把联系人、短信、通话记录分别写入工作簿的工作表，返回写入的工作表名
     */
    public final ArrayList<String> exportSheets(HSSFWorkbook workbook, ResourceDir resource) {
        // Only types that get a sheet are added, so the list can be empty when every type has no
        // data.
        ArrayList<String> sheetNames = new ArrayList<>();
        for (TransferType type : transTypes) {
            TransData data = resource.meta.getData(type);
            // A type whose metadata is missing or reports zero items gets no sheet and no name in
            // the result.
            if (data != null && data.getCount() > 0) {
                if (TransferType.sms.equals(type)) {
                    List<SmsData> smsList = resource.getSms();
                    HSSFSheet sheet = (HSSFSheet) workbook.createSheet("短信");
                    // Freezes the first column and the header row so the index and headings stay
                    // visible while scrolling.
                    sheet.createFreezePane(1, 1);
                    CellStyle headStyle = workbook.createCellStyle();
                    ExcelColumns.applyCellStyle(headStyle);
                    HSSFCellStyle headCellStyle = (HSSFCellStyle) headStyle;
                    headCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                    headCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
                    CellStyle textStyle = workbook.createCellStyle();
                    ExcelColumns.applyCellStyle(textStyle);
                    CellStyle contentStyle = workbook.createCellStyle();
                    ExcelColumns.applyCellStyle(contentStyle);
                    HSSFCellStyle contentCellStyle = (HSSFCellStyle) contentStyle;
                    // Message bodies wrap and align top-left so long texts stay readable within
                    // the fixed column width.
                    contentCellStyle.setWrapText(true);
                    contentCellStyle.setVerticalAlignment(VerticalAlignment.TOP);
                    contentCellStyle.setAlignment(HorizontalAlignment.LEFT);
                    CellStyle dateStyle = workbook.createCellStyle();
                    ExcelColumns.applyCellStyle(dateStyle);
                    // Date cells hold real Date values; this format only controls how they are
                    // shown.
                    short dateFormat = workbook.getCreationHelper().createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss");
                    ((HSSFCellStyle) dateStyle).setDataFormat(dateFormat);
                    Row headRow = sheet.createRow(0);
                    // Header titles, widths and keys come from messageHeaders, but the data cells
                    // below are written at fixed indices 0 to 5, so the list must keep that column
                    // order.
                    ArrayList<ExcelColumns.ExcelColumn> columns = ExcelColumns.messageHeaders;
                    for (int i = 0; i < columns.size(); i++) {
                        ExcelColumns.ExcelColumn column = columns.get(i);
                        sheet.setColumnWidth(i, column.width);
                        // The default column style applies to cells created later in that column,
                        // so each data cell picks up the date, wrapping or plain style by column
                        // key.
                        if ("DateTime".equals(column.key)) {
                            sheet.setDefaultColumnStyle(i, dateStyle);
                        } else if ("Content".equals(column.key)) {
                            sheet.setDefaultColumnStyle(i, contentStyle);
                        } else {
                            sheet.setDefaultColumnStyle(i, textStyle);
                        }
                        Cell cell = headRow.createCell(i);
                        cell.setCellValue(column.title);
                        cell.setCellStyle(headStyle);
                    }
                    // Row 0 is the header, so data starts at row 1.
                    int rowIndex = 1;
                    // Counts messages from 0 and is incremented before the index cell is written,
                    // so the first message shows number 1.
                    int no = 0;
                    while (no < smsList.size()) {
                        SmsData sms = smsList.get(no);
                        int smsType = sms.getType();
                        String body = sms.getBody();
                        String tag = "";
                        // A null body becomes empty so the contains and spam checks below cannot
                        // fail and the cell is written as empty text.
                        if (body == null) {
                            body = "";
                        }
                        // Only type 1 counts as received; every other type, whatever its value, is
                        // labelled as sent and never tagged.
                        boolean received = smsType == 1;
                        // 只给收到的短信打标签
                        if (received) {
                            // The verification-code check runs first, so a received message that
                            // contains that word is tagged as such even if SpamFilter would also
                            // flag it.
                            if (body.contains("验证码")) {
                                tag = "验证码";
                            } else if (SpamFilter.isSpam(body)) {
                                tag = "营销";
                            }
                        }
                        Row row = sheet.createRow(rowIndex);
                        rowIndex++;
                        no++;
                        row.createCell(0).setCellValue(no);
                        // The timestamp is taken as epoch milliseconds and stored as a Date so the
                        // column's date format applies.
                        row.createCell(1).setCellValue(new Date(sms.getTimestamp()));
                        row.createCell(2).setCellValue(received ? "收件" : "发件");
                        row.createCell(3).setCellValue(tag);
                        row.createCell(4).setCellValue(sms.getAddress());
                        row.createCell(5).setCellValue(body);
                    }
                    sheetNames.add("短信");
                } else {
                    String sheetName;
                    if (!TransferType.contact.equals(type)) {
                        if (!TransferType.callLog.equals(type)) {
                            // Any type other than contact, message or call log skips the add
                            // below, so no sheet name is reported for it.
                            continue;
                        }
                        List<CallLogInfo> callLogs = resource.getCallLogs();
                        sheetName = "通话记录";
                        HSSFSheet sheet = (HSSFSheet) workbook.createSheet("通话记录");
                        // Same frozen layout as the message sheet: first column and header row
                        // stay visible.
                        sheet.createFreezePane(1, 1);
                        CellStyle dateStyle = workbook.createCellStyle();
                        ExcelColumns.applyCellStyle(dateStyle);
                        short dateFormat = workbook.getCreationHelper().createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss");
                        ((HSSFCellStyle) dateStyle).setDataFormat(dateFormat);
                        CellStyle textStyle = workbook.createCellStyle();
                        ExcelColumns.applyCellStyle(textStyle);
                        CellStyle headStyle = workbook.createCellStyle();
                        ExcelColumns.applyCellStyle(headStyle);
                        HSSFCellStyle headCellStyle = (HSSFCellStyle) headStyle;
                        headCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                        headCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
                        Row headRow = sheet.createRow(0);
                        ArrayList<ExcelColumns.ExcelColumn> columns = ExcelColumns.callHeaders;
                        for (int i = 0; i < columns.size(); i++) {
                            sheet.setColumnWidth(i, columns.get(i).width);
                            if ("DateTime".equals(columns.get(i).key)) {
                                sheet.setDefaultColumnStyle(i, dateStyle);
                            } else {
                                sheet.setDefaultColumnStyle(i, textStyle);
                            }
                            Cell cell = headRow.createCell(i);
                            cell.setCellValue(columns.get(i).title);
                            cell.setCellStyle(headStyle);
                        }
                        Log.d("Test", "write call log " + callLogs.size());
                        int rowIndex = 1;
                        int no = 0;
                        while (no < callLogs.size()) {
                            CallLogInfo info = callLogs.get(no);
                            int callType = info.getType();
                            // Maps the call type number to its label, for example 5 gives "拒接";
                            // any value outside 1 to 7 falls through to "其他".
                            String typeText = callType == 1 ? "呼入"
                                    : callType == 2 ? "呼出"
                                    : callType == 3 ? "未接"
                                    : callType == 4 ? "语音邮件"
                                    : callType == 5 ? "拒接"
                                    : callType == 6 ? "自动拦截"
                                    : callType == 7 ? "外部回复" : "其他";
                            Row row = sheet.createRow(rowIndex);
                            rowIndex++;
                            no++;
                            // Only four cells are written at fixed indices 0 to 3, so callHeaders
                            // must list the index, date, type and number columns in that order.
                            row.createCell(0).setCellValue(no);
                            row.createCell(1).setCellValue(new Date(info.getDate()));
                            row.createCell(2).setCellValue(typeText);
                            row.createCell(3).setCellValue(info.getNumber());
                        }
                    } else {
                        List<Contact> contacts = resource.getContacts();
                        sheetName = "联系人";
                        HSSFSheet sheet = (HSSFSheet) workbook.createSheet("联系人");
                        // Freezes the first two columns, index and name, as well as the header
                        // row.
                        sheet.createFreezePane(2, 1);
                        CellStyle textStyle = workbook.createCellStyle();
                        ExcelColumns.applyCellStyle(textStyle);
                        CellStyle headStyle = workbook.createCellStyle();
                        ExcelColumns.applyCellStyle(headStyle);
                        HSSFCellStyle headCellStyle = (HSSFCellStyle) headStyle;
                        headCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                        headCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
                        Row headRow = sheet.createRow(0);
                        ArrayList<ExcelColumns.ExcelColumn> columns = ExcelColumns.contactHeaders;
                        for (int i = 0; i < columns.size(); i++) {
                            sheet.setColumnWidth(i, columns.get(i).width);
                            sheet.setDefaultColumnStyle(i, textStyle);
                            Cell cell = headRow.createCell(i);
                            cell.setCellValue(columns.get(i).title);
                            cell.setCellStyle(headStyle);
                        }
                        int rowIndex = 1;
                        int no = 0;
                        while (no < contacts.size()) {
                            Contact contact = contacts.get(no);
                            // 列名 -> 该列的多行取值
                            HashMap<String, List<String>> values = new HashMap<>();
                            no++;
                            // No and Name each hold one value, so they only fill the contact's
                            // first row.
                            values.put("No", Collections.singletonList(String.valueOf(no)));
                            values.put("Name", Collections.singletonList(contact.getDisplayName()));
                            // Starts at 1 so a contact with no usable data still gets one row with
                            // its index and name.
                            int lines = 1;
                            // Values from all raw contacts of the one contact are merged into the
                            // same lists, so the same phone seen in two raw contacts appears
                            // twice.
                            for (ContactRaw raw : contact.getRawContacts()) {
                                for (ContactData item : raw.getData()) {
                                    ContactDataType dataType = item.getType();
                                    TypedValue value;
                                    String text;
                                    // Phone and email take the string of their primary value,
                                    // organization and postal entries use the item's summaries,
                                    // and every other type yields null and is dropped.
                                    if (ContactDataType.Phone.equals(dataType)) {
                                        value = item.getPrimaryValue();
                                        if (value == null) {
                                            text = null;
                                        } else {
                                            text = value.getStringValue();
                                        }
                                    } else if (!ContactDataType.Email.equals(dataType)) {
                                        if (ContactDataType.Organization.equals(dataType)) {
                                            text = item.getOrganizationSummary();
                                        } else if (ContactDataType.StructuredPostal.equals(item.getType())) {
                                            text = item.getStructuredPostalAddress();
                                        } else {
                                            text = null;
                                        }
                                    } else {
                                        value = item.getPrimaryValue();
                                        if (value == null) {
                                            text = null;
                                        } else {
                                            text = value.getStringValue();
                                        }
                                    }
                                    // Null or empty text adds nothing and leaves the row count
                                    // unchanged.
                                    if (!TextUtils.isEmpty(text)) {
                                        // Lists are keyed by the enum name, so a value only
                                        // reaches the sheet when that name matches a key in
                                        // contactHeaders.
                                        List<String> list = values.get(dataType.name());
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            values.put(dataType.name(), list);
                                        }
                                        list.add(text);
                                        // lines becomes the longest list; for example 3 phones and
                                        // 1 email give 3 rows, with the email only in the first
                                        // row.
                                        lines = Math.max(lines, list.size());
                                    }
                                }
                            }
                            ArrayList<Row> rows = new ArrayList<>();
                            int line = 0;
                            // Creates all of this contact's rows up front and advances rowIndex
                            // past them, so the next contact starts right below.
                            while (line < lines) {
                                rows.add(sheet.createRow(rowIndex));
                                line++;
                                rowIndex++;
                            }
                            // 序号和姓名跨行合并
                            if (lines > 1) {
                                int last = lines - 1;
                                sheet.addMergedRegion(new CellRangeAddress(rows.get(0).getRowNum(), rows.get(last).getRowNum(), 0, 0));
                                sheet.addMergedRegion(new CellRangeAddress(rows.get(0).getRowNum(), rows.get(last).getRowNum(), 1, 1));
                            }
                            for (int col = 0; col < columns.size(); col++) {
                                // Columns with no values for this contact leave their cells
                                // uncreated; the list's k-th value goes to the contact's k-th row,
                                // which exists because lines is at least every list's size.
                                List<String> list = values.get(columns.get(col).key);
                                if (list != null) {
                                    for (int k = 0; k < list.size(); k++) {
                                        rows.get(k).createCell(col).setCellValue(list.get(k));
                                    }
                                }
                            }
                        }
                    }
                    // Reached for both the call log and contact branches, each of which set
                    // sheetName.
                    sheetNames.add(sheetName);
                }
            }
        }
        return sheetNames;
    }

    @Override
    public final int startUpload(String account, String pwd) {
        int code = DEFAULT_CODE;
        // The existing connection is reused only if it was made for this task id and with exactly
        // this account and password; TextUtils.equals treats two nulls as equal.
        boolean connectionVoid = connection == null
                || connection.stamp != this.taskId
                || !TextUtils.equals(account, connection.userName)
                || !TextUtils.equals(pwd, connection.password);
        if (connectionVoid) {
            try {
                // If this constructor throws, the field keeps whatever connection it held before.
                connection = new SmbShareStorage(account, pwd, lanPath, taskId);
            } catch (Throwable e) {
                // Error messages can be null, so an empty string keeps the contains checks below
                // from failing.
                String msg = e.getMessage();
                if (msg == null) msg = "";
                ErrorCode errorCode = ErrorCode.other;
                // SmbAuthException is checked first because it is a subclass of SmbException and
                // would otherwise fall into the message checks.
                if (e instanceof SmbAuthException) {
                    errorCode = ErrorCode.auth;
                } else if (e instanceof SmbException) {
                    // 无法连接、网络中找不到指定的名称
                    if (msg.contains("Failed to connect")) errorCode = ErrorCode.connect;
                    else if (msg.contains("network name cannot be found")) errorCode = ErrorCode.permission;
                }
                // The caller gets 0 on success and this code on failure.
                code = errorCode.code;
            }
        }
        return code;
    }

    @Override
    public final boolean isPaused() {
        // Returns true only when a new run was subscribed; otherwise the reason is logged and
        // false is returned.
        boolean started = false;
        String errorMsg = null;
        // A run that is still subscribed blocks a new one; isFinished must clear it first.
        if (disposable != null) {
            errorMsg = "last trans request is not finish.";
        } else if (connection == null) {
            errorMsg = "env fail";
        } else {
            SmbShareStorage conn = connection;
            // One progress holder is shared by the job and the error and dispose callbacks so they
            // see the same TypeProgress.
            AtomicReference<TypeProgress> progRef = new AtomicReference<>();
            // Counters are reset before every run, so a restarted task counts from zero again, and
            // items skipped as already done re-add their size.
            taskHolder.reset();
            percentData.reset();
            LanTransferJob source = new LanTransferJob(this, conn, progRef, 0);
            Observable created = Observable.create(source);
            TaskCallback onError = new TaskCallback(10, this, progRef);
            Consumer<Object> emptyConsumer = Functions.emptyConsumer();
            Action emptyAction = Functions.EMPTY_ACTION;
            Observable withError = created.doOnError(onError);
            SessionTask onDispose = new SessionTask(13, this, progRef);
            Observable withDispose = withError.doOnDispose(onDispose);
            CallbackDispatcher onNext = new CallbackDispatcher(this, 7);
            // The job and doOnNext run on the io scheduler; events after observeOn, including
            // doFinally, are delivered on the Android main thread.
            Observable scheduled = withDispose.doOnNext(onNext).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ActionDispatcher onSubscribe = new ActionDispatcher(this, 12);
            Observable withSubscribe = scheduled.doOnSubscribe(onSubscribe);
            app.media.preview.TaskCallback onFinally = new app.media.preview.TaskCallback(this, 10);
            Observable observable = withSubscribe.doFinally(onFinally);
            Consumer onResult = Functions.emptyConsumer();
            Consumer onFail = Functions.emptyConsumer();
            // Both consumers are empty, so results and errors are handled only by the doOn
            // callbacks chained above.
            LambdaObserver observer = new LambdaObserver<>(onResult, onFail);
            observable.subscribe(observer);
            // Set after subscribe returns, which happens at once because the work starts on the io
            // scheduler.
            disposable = observer;

            // 通知服务新任务开始了
            broadcastState();
            started = true;
        }

        if (!started) logger.warn(errorMsg);
        return started;
    }


    /**
     * 结束任务的标识对象的调用
     */
    @Override
    public final boolean isFinished() {
        // Returns false and sends nothing when no run is subscribed.
        boolean finished = false;
        LambdaObserver current = this.disposable;
        if (current != null) {
            // Disposing cancels the subscribed pipeline, which triggers its doOnDispose callback.
            DisposableHelper.dispose(current);
            disposable = null;
            // Sent after clearing disposable, so the broadcast state is waitStart unless the task
            // is complete.
            broadcastState();

            finished = true;
        }
        return finished;
    }

    // 广播任务状态变化
    public final void broadcastState() {
        ConnectionStatus state = getState();
        ServiceHandle handle = serviceHandle;
        Intent intent = new Intent("LanTransService.broad.upload.state");
        Context context = handle.getService();
        // Limiting the intent to this app's package keeps the state broadcast inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("key.taskId", taskId);
        // The state travels as the enum name, for example "doing", together with the task id.
        intent.putExtra("key.state", state.name());
        context.sendBroadcast(intent);
    }

    /**
     * 按 srcIndex 索引该类型上次的传输结果
     */
    public final HashMap<String, TransResult> loadResultMap(TransferType type) {
        // Reads the stored results of this task for one type, as left by earlier runs.
        List<TransResult> results = TransResultStore.findByTaskAndType(taskId, type);
        HashMap<String, TransResult> resultHashMap = new HashMap<>();
        for (TransResult result : results) {
            // If two results share a srcIndex, the later one in the list replaces the earlier.
            resultHashMap.put(result.getSrcIndex(), result);
        }
        return resultHashMap;
    }

    public final void transferApps(ObservableEmitter emitter, SmbShareStorage connection, TypeProgress prog, List<AppInfo> rs) throws IOException {
        // 判断上次转储结果
        HashMap<String, TransResult> resultHashMap = loadResultMap(TransferType.apk);

        // 转储应用安装包
        for (AppInfo item : rs) {
            // The index string ties an app to its stored result across runs; a missing result is
            // created fresh, so every item has one.
            String index = AppInfo.indexString(item);
            TransResult result = resultHashMap.get(index);
            if (result == null) result = TransResultStore.create(taskId, TransferType.apk, index);
            long size = item.getFileSize();
            String srcPath = item.getSourceDir();
            // Items already marked successful are not copied again; only their size is counted.
            if (!result.getSuccess()) {
                IOException re = null;
                // The package file is read from its source directory; copyToSmb writes the first
                // resolved target and renames it to the second.
                try (InputStream in = new FileInputStream(srcPath)) {
                    String path;
                    try (SmbFile src = connection.resolveApkTarget(item, true)) {
                        try (SmbFile dest = connection.resolveApkTarget(item, false)) {
                            copyToSmb(in, src, dest);
                            path = dest.getPath();
                        }
                    }
                    // 成功导出
                    TransResultStore.markSucceeded(result, path);
                    prog.recordComplete(size, true);
                } catch (IOException e) {
                    re = e;
                }

                // Any IOException marks this item failed, counts it as incomplete and is rethrown,
                // so the run stops at the first failed item; bytes already copied stay counted.
                if (re != null) {
                    String errorMsg = re instanceof SmbException ? "共享错误" : "传输IO异常";
                    TransResultStore.markFailed(result, errorMsg);
                    // 任务计数的更新
                    prog.recordComplete(size, false);
                    throw re;
                }
            } else {
                // Skipped items add their whole size at once so the percent matches a run where
                // they were copied.
                addProgress(size);
                prog.recordComplete(size, true);
            }

            // Stops quietly between items once the run is disposed; the current item always
            // completes or fails first.
            if (emitter.isDisposed()) return;
            // Emits the shared progress after each item, copied, skipped or not.
            emitter.onNext(prog);
        }
    }

    public final void transferFiles(ObservableEmitter emitter, SmbShareStorage connection, TypeProgress prog, List<FileData> rs) throws IOException {
        TransferType transferType = TransferType.file;
        // Same per-item flow as transferApps: skip items already successful, copy others, stop at
        // the first IOException.
        HashMap<String, TransResult> resultHashMap = loadResultMap(transferType);

        for (FileData item : rs) {
            String index = item.getIndexString();
            TransResult result = resultHashMap.get(index);
            if (result == null) result = TransResultStore.create(taskId, transferType, index);
            long size = item.getSize();
            if (!result.getSuccess()) {
                IOException re = null;
                String uri = item.getUri();
                // 没有 uri 时读取本地文件
                try (InputStream in = TextUtils.isEmpty(uri)
                        ? new FileInputStream(AppDirs.Holder.instance.transferDirs.resolveFile(item))
                        : resolver.openInputStream(Uri.parse(uri))) {
                    String path;
                    try (SmbFile src = connection.resolveFileTarget(item, true)) {
                        try (SmbFile dest = connection.resolveFileTarget(item, false)) {
                            copyToSmb(in, src, dest);
                            path = dest.getPath();
                        }
                    }
                    // 成功导出
                    TransResultStore.markSucceeded(result, path);
                    prog.recordComplete(size, true);
                } catch (IOException e) {
                    re = e;
                }

                // Failures are recorded and counted before rethrowing, so the stored result
                // survives even though the run ends here.
                if (re != null) {
                    String errorMsg = re instanceof SmbException ? "共享错误" : "传输异常";
                    TransResultStore.markFailed(result, errorMsg);
                    // 任务计数的更新
                    prog.recordComplete(size, false);
                    throw re;
                }
            } else {
                // Counts the full size of an already transferred file without reading it.
                addProgress(size);
                prog.recordComplete(size, true);
            }

            if (emitter.isDisposed()) return;
            emitter.onNext(prog);
        }
    }

    public final void transferMedia(ObservableEmitter emitter, SmbShareStorage connection, TypeProgress prog, List<MediaItem> rs) throws IOException {
        TransferType type = TransferType.media;
        // 判断上次转储结果
        HashMap<String, TransResult> resultHashMap = loadResultMap(type);

        for (MediaItem item : rs) {
            String index = item.getIndexText();
            TransResult result = resultHashMap.get(index);
            if (result == null) result = TransResultStore.create(taskId, type, index);
            long size = item.getSize();
            Uri srcUri = item.getUri();
            if (!result.getSuccess()) {
                IOException re = null;
                // The stream is closed by try-with-resources whether the copy succeeds or fails.
                try (InputStream in = resolver.openInputStream(srcUri)) {
                    String path;
                    try (SmbFile src = connection.resolveMediaTarget(item, true)) {
                        try (SmbFile dest = connection.resolveMediaTarget(item, false)) {
                            copyToSmb(in, src, dest);
                            path = dest.getPath();
                        }
                    }
                    // 成功导出
                    TransResultStore.markSucceeded(result, path);
                    prog.recordComplete(size, true);
                } catch (IOException e) {
                    re = e;
                }

                // Rethrowing ends the media loop and every later item stays untouched for this
                // run.
                if (re != null) {
                    String errorMsg = re instanceof SmbException ? "共享错误" : "传输异常";
                    TransResultStore.markFailed(result, errorMsg);
                    // 任务计数的更新
                    prog.recordComplete(size, false);
                    throw re;
                }
            } else {
                // Already successful media only advance the counters.
                addProgress(size);
                prog.recordComplete(size, true);
            }

            if (emitter.isDisposed()) return;
            emitter.onNext(prog);
        }
    }


    /**
     * 256 * 1024 = 262144 bytes read and written per step.
     */
    private final static int BUFF_SIZE = 256 * 1024;

    public final void copyToSmb(InputStream in, SmbFile out, SmbFile dest) throws IOException {
        // The output stream is closed by try-with-resources before the rename, so all data has
        // been written before the file gets its final name.
        try (SmbFileOutputStream os = new SmbFileOutputStream(out)) {
            // 直接写
            byte[] buff = new byte[BUFF_SIZE];
            int len;
            // read returns -1 at end of stream; each chunk of len bytes is counted in progress and
            // speed as soon as it is written.
            while ((len = in.read(buff)) != -1) {
                os.write(buff, 0, len);
                addProgress(len);
                speedData.recordBytes(len);
            }

        }
        // The stream is only read, never closed, here; the caller owns it.
        out.renameTo(dest);
    }

    /**
     * 累加已传输的字节数
     */
    public final void addProgress(long step) {
        percentData.addValue(step);
    }

    /**
     * 状态更新
     */
    public final ConnectionStatus getState() {
        // A completed task reports its result first; only an incomplete task is judged by whether
        // a run is subscribed.
        TransTaskDir taskDir = taskHolder;
        TransTask task = taskDir.task;
        boolean complete = task.getComplete();
        int failCount = task.getCountFail();
        if (complete) {
            // Any failed item makes a complete task report completeFail, for example 1 failure out
            // of 50 items.
            if (failCount > 0) {
                return ConnectionStatus.completeFail;
            } else {
                return ConnectionStatus.completeSuccess;
            }
        }
        // An incomplete task shows doing while a run is subscribed and waitStart otherwise.
        return disposable != null ? ConnectionStatus.doing : ConnectionStatus.waitStart;
    }

    @Override
    public final int getUploadedCount() {
        // Returns the percent of percentData, not a count of items.
        return percentData.getPercent();
    }

    @Override
    public final int getErrorCode() {
        // Returns the task's stored fail count.
        return taskHolder.task.getCountFail();
    }

    @Override
    public final String[] getFileNames() {
        // Returns the speed text from speedData.
        return speedData.getSpeedText();
    }

    @Override
    public final String getSavePath() {
        // Returns the current state's enum name, the same value broadcastState sends.
        return getState().name();
    }
}
