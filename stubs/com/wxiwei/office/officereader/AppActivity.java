// Stand-in for the wxiwei office viewer (com.wxiwei.office.officereader.AppActivity): shows a document's
// plain text, extracted with Apache POI, instead of rendering its pages.
package com.wxiwei.office.officereader;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Reads the extras fileName, filePath and fileUri (the path wins when both are given) and shows
 * the name on top with the text below it. The format is picked by the name's extension; .txt
 * is read as UTF-8.
 */
public class AppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getStringExtra("filePath");
        Uri uri = intent.getParcelableExtra("fileUri");
        String name = intent.getStringExtra("fileName");
        if (name == null) name = path != null ? new File(path).getName() : "";
        setTitle(name);

        String text;
        try (InputStream in = path != null && !path.isEmpty()
                ? new FileInputStream(path) : getContentResolver().openInputStream(uri)) {
            text = extractText(in, name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        } catch (Exception | LinkageError e) {
            text = "This file can't be read.";
        }

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setId(View.generateViewId());
        title.setText(name);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, pad, pad, pad);
        TextView body = new TextView(this);
        body.setId(View.generateViewId());
        body.setText(text);
        body.setTextIsSelectable(true);
        body.setPadding(pad, 0, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private static String extractText(InputStream in, String extension) throws Exception {
        switch (extension) {
            case "doc":
                try (WordExtractor x = new WordExtractor(in)) { return x.getText(); }
            case "docx":
                try (XWPFWordExtractor x = new XWPFWordExtractor(new XWPFDocument(in))) { return x.getText(); }
            case "xls":
                try (ExcelExtractor x = new ExcelExtractor(new HSSFWorkbook(in))) { return x.getText(); }
            case "xlsx":
                try (XSSFExcelExtractor x = new XSSFExcelExtractor(new XSSFWorkbook(in))) { return x.getText(); }
            case "ppt":
                try (SlideShowExtractor<?, ?> x = new SlideShowExtractor<>(new HSLFSlideShow(in))) { return x.getText(); }
            case "pptx":
                try (SlideShowExtractor<?, ?> x = new SlideShowExtractor<>(new XMLSlideShow(in))) { return x.getText(); }
            case "txt":
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            default:
                throw new IOException("Unsupported file type: " + extension);
        }
    }
}
