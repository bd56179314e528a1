/*
 * Static column definitions for spreadsheet exports of contacts, messages and call logs, plus a
 * shared cell style. Each column pairs a key, a Chinese header title and a width in characters;
 * the contact keys reuse ContactDataType names. applyCellStyle centers the text and sets a thin
 * teal border on all four sides of any Apache POI CellStyle it is given.
 */
package app.util;

import java.util.ArrayList;

import app.transfer.types.ContactDataType;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

public final class ExcelColumns {
    public static final ArrayList<ExcelColumn> contactHeaders;
    public static final ArrayList<ExcelColumn> messageHeaders;
    public static final ArrayList<ExcelColumn> callHeaders;

    static {
        contactHeaders = new ArrayList<>();
        contactHeaders.add(new ExcelColumn("No", "序号", 6));
        contactHeaders.add(new ExcelColumn("Name", "名称", 20));
        contactHeaders.add(new ExcelColumn(ContactDataType.Phone.name(), "电话", 26));
        contactHeaders.add(new ExcelColumn(ContactDataType.Email.name(), "电子邮箱", 30));
        contactHeaders.add(new ExcelColumn(ContactDataType.Organization.name(), "单位信息", 30));
        contactHeaders.add(new ExcelColumn(ContactDataType.StructuredPostal.name(), "地址", 50));

        messageHeaders = new ArrayList<>();
        messageHeaders.add(new ExcelColumn("No", "序号", 6));
        messageHeaders.add(new ExcelColumn("DateTime", "时间", 20));
        messageHeaders.add(new ExcelColumn("Type", "收/发", 8));
        messageHeaders.add(new ExcelColumn("Category", "标签", 14));
        messageHeaders.add(new ExcelColumn("Phone", "发/收件人", 26));
        messageHeaders.add(new ExcelColumn("Content", "内容", 80));

        callHeaders = new ArrayList<>();
        callHeaders.add(new ExcelColumn("No", "序号", 6));
        callHeaders.add(new ExcelColumn("DateTime", "时间", 20));
        callHeaders.add(new ExcelColumn("Type", "类型", 8));
        callHeaders.add(new ExcelColumn("Category", "号码", 26));
    }

    public static void applyCellStyle(CellStyle styleXXX) {
        // A null style is ignored.
        if (styleXXX==null) return;

        styleXXX.setVerticalAlignment(VerticalAlignment.CENTER);
        styleXXX.setAlignment(HorizontalAlignment.CENTER);

        styleXXX.setBorderBottom(BorderStyle.THIN);
        styleXXX.setBorderLeft(BorderStyle.THIN);
        styleXXX.setBorderTop(BorderStyle.THIN);
        styleXXX.setBorderRight(BorderStyle.THIN);


        styleXXX.setBottomBorderColor(IndexedColors.TEAL.index);
        styleXXX.setLeftBorderColor(IndexedColors.TEAL.index);
        styleXXX.setTopBorderColor(IndexedColors.TEAL.index);
        styleXXX.setRightBorderColor(IndexedColors.TEAL.index);
    }

    /**
     * One export column: key identifies the field and title is the header text.
     */
    public static final class ExcelColumn {
        public final String key;
        public final String title;
        public final int width;

        public ExcelColumn(String key, String title, int width) {
            this.key = key;
            this.title = title;
            // POI measures column width in 1/256 of a character, so a width of 20 is stored as
            // 5120.
            this.width = 256 * width;
        }
    }
}
