package app.transfer.save;

import com.quavetia.app.transfer.bo.trans.TransData;

import app.rx.Mapper;
import app.session.TransferSession;
import app.transfer.types.TransferType;

import gb.i_2;
import gb.r_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rb.f_2;
import rb.q_2;

import sb.j_2;

import transfer.error.CodedTransException;

/**
 * Syncs metadata for one TransferType into tempFile, then renames it to targetFile. On success it
 * emits the meta size from transData, not a path.
 */
public final class ResourceSaver implements r_2
{
    public final TransferViewModel viewModel;
    public final File tempFile;
    public final TransferSession client;
    public final TransferType resource;
    public final File targetFile;

    public final TransData transData;

    public ResourceSaver(TransferViewModel viewModel, File tempFile, TransferSession client, TransferType resource, File targetFile, TransData transData)
    {
        this.viewModel = viewModel;
        this.tempFile = tempFile;
        this.client = client;
        this.resource = resource;
        this.targetFile = targetFile;
        this.transData = transData;
    }

    @Override
    public void c(final sb.a_2.a_3 emitter) throws IOException
    {
        try (final FileOutputStream fos = new FileOutputStream(tempFile))
        {
            // The request body is the enum constant's name.
            i_2 source = client.download(10, "/download/res-meta", resource.name());
            ByteCountConsumer counter = new ByteCountConsumer(viewModel, 0);
            mb.a_2.c_2 emptyConsumer = mb.a_2.c;
            mb.a_2.b_2 emptyAction = mb.a_2.b;
            f_2 counted = new f_2<>(source, counter, emptyConsumer, emptyAction);
            FileStreamWriter writer = new FileStreamWriter(fos, 0);
            f_2 written = new f_2<>(counted, writer, emptyConsumer, emptyAction);
            q_2 single = new q_2<>(written);
            Mapper mapper = new Mapper(10);
            boolean result = (Boolean) new j_2<>(single, mapper).d();
            // The result only feeds the log. The rename below still runs after a failed sync.
            TransferViewModel.LOG.debugFormat("res-detail [%s] sync %s", resource.name(), result ? "success" : "fail");
        }
        // renameTo returns false instead of throwing, and that becomes CodedTransException with
        // code 1.
        if (tempFile.renameTo(targetFile))
        {
            emitter.c(transData.getMetaSize());
        }
        else emitter.onError(new CodedTransException(1, "保存失败"));
    }
}
