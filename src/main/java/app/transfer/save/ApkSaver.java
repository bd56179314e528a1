package app.transfer.save;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import app.rx.Mapper;
import app.session.SessionCodec;
import app.session.TransferSession;

import gb.i_2;
import gb.r_2;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rb.f_2;
import rb.q_2;

import sb.j_2;

import transfer.error.CodedTransException;

/**
 * Downloads an APK into tempFile, closes it, then renames it to targetFile and emits the absolute
 * target path.
 */
public final class ApkSaver implements r_2
{
    public final TransferViewModel viewModel;
    public final File tempFile;
    public final TransferSession client;
    public final AppInfo app;
    public final File targetFile;

    public ApkSaver(TransferViewModel viewModel, File tempFile, TransferSession client, AppInfo app, File targetFile)
    {
        this.viewModel = viewModel;
        this.tempFile = tempFile;
        this.client = client;
        this.app = app;
        this.targetFile = targetFile;
    }

    @Override
    public void c(final sb.a_2.a_3 emitter) throws IOException
    {
        // Exceptions from opening, downloading or writing leave c and skip the rename, so tempFile
        // stays where it is.
        try (final FileOutputStream fos = new FileOutputStream(tempFile))
        {
            AppInfo request = new AppInfo();
            request.setPackageName(app.getPackageName());
            request.setSourceDir(app.getSourceDir());
            i_2 source = client.download(3600, "/download/apk", SessionCodec.JSON.toJson(request));
            ByteCountConsumer counter = new ByteCountConsumer(viewModel, 2);
            mb.a_2.c_2 emptyConsumer = mb.a_2.c;
            mb.a_2.b_2 emptyAction = mb.a_2.b;
            f_2 counted = new f_2<>(source, counter, emptyConsumer, emptyAction);
            FileStreamWriter writer = new FileStreamWriter(fos, 1);
            i_2 written = new f_2<>(counted, writer, emptyConsumer, emptyAction).a(Unpooled.EMPTY_BUFFER);
            q_2 single = new q_2<>(written);
            Mapper mapper = new Mapper(12);
            // The result only feeds the log. The rename runs whether it is true or false.
            boolean result = (Boolean) new j_2<>(single, mapper).d();
            TransferViewModel.LOG.debug("apk save result " + result);
        }
        // renameTo reports failure by returning false, not by throwing, so that case becomes a
        // coded error.
        if (tempFile.renameTo(targetFile))
        {
            emitter.c(targetFile.getAbsolutePath());
        }
        else emitter.onError(new CodedTransException(1, "保存失败"));
    }
}
