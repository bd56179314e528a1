/*
 * Shows a help screen made of collapsible question-and-answer entries. Each ItemDescriber in
 * itemTitles holds a title and either a layout resource or a text answer. initView attaches one
 * title row per entry to the bound vertical container, in list order. Tapping a row toggles it:
 * the first expand inflates the answer into the row's content frame, and later toggles only change
 * visibility and the indicator's alpha. The Up button finishes the screen.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.transfer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 使用教程
 */
public class UseGuideActivity extends AppCompatActivity
{
    /**
     * item描述器
     */
    public static class ItemDescriber {
        public final String title ;
        /**
         * Layout resource inflated as the answer when textContent is null; the text factory stores
         * -1 here, so each entry uses only one of the two content sources.
         */
        public final int layoutContent ;
        public final String textContent;
        /**
         * Row view created by attach; while it is null, expand and close only flip the expanded
         * flag.
         */
        public View itemView ;
        public boolean expanded = false ;
        /**
         * One listener is shared by the title text and the whole row, so a tap on either toggles
         * the same state.
         */
        public View.OnClickListener clickLsn = v -> { if(expanded) close() ; else expand() ; } ;


        public ItemDescriber(String title, int layoutContent, String textContent) {
            this.title = title;
            this.layoutContent = layoutContent;
            if(textContent != null){
                String[] segStr = textContent.split("\n");
                StringBuilder formatContent = new StringBuilder();
                for (int i = 0; i < segStr.length; i++) {
                    formatContent.append(i>0 ? "\n" : "").append("　").append(segStr[i]) ;
                }
                this.textContent = formatContent.toString();
            } else {
                this.textContent = null;
            }
        }

        public static ItemDescriber layout(String title, int layoutContent){
            return new ItemDescriber(title, layoutContent, null) ;
        }
        public static ItemDescriber text(String title, String textContent){
            return new ItemDescriber(title, -1, textContent) ;
        }

        /**
         * Inflates the title row without attaching it, then adds it with full width, wrap-content
         * height and a top margin of ten times space_normal; for example, a 4px space_normal gives
         * 40px. Each call adds a new row, and itemView then refers only to the newest one.
         */
        public final void attach(Context context, LinearLayout parent) {
            int normalSpace = context.getResources().getDimensionPixelSize(R.dimen.space_normal) ;
            itemView = LayoutInflater.from(context).inflate(R.layout.item_use_guide_title, parent, false) ;
            TextView vTitle = itemView.findViewById(R.id.guide_title);
            vTitle.setText(this.title);
            vTitle.setOnClickListener(clickLsn);
            itemView.setOnClickListener(clickLsn);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
            lp.topMargin = normalSpace * 10 ;
            parent.addView(itemView, lp) ;
        }

        public final void expand(){
            if(itemView != null){
                FrameLayout vGroupContent = itemView.findViewById(R.id.content_group) ;
                // The answer is built only on the first expand, while content_group is still
                // empty; text entries use the shared text template and the others inflate
                // layoutContent.
                if(vGroupContent.getChildCount() == 0){ // 仅加载一次
                    vGroupContent.addView(textContent !=null ? buildTextContent(vGroupContent) : buildLayout(vGroupContent));
                }
                vGroupContent.setVisibility(View.VISIBLE);
                // The dimmed switch icon marks the expanded state; close restores full opacity.
                itemView.<ImageView>findViewById(R.id.switch_group).setAlpha(0.3f);
            }
            expanded = true ;
        }

        /**
         * Inflates using parent's layout params without attaching; expand adds the result itself.
         */
        public final View buildLayout(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(layoutContent, parent, false) ;
        }

        public final View buildTextContent(ViewGroup parent) {
            View vTxtContent = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_guide_content, parent, false) ;
            ((TextView)vTxtContent.findViewById(R.id.guide_content)).setText(textContent);
            return vTxtContent ;
        }

        public final void close(){
            if(itemView != null){
                // Hiding with GONE keeps the inflated answer as a child, so the next expand skips
                // rebuilding it.
                itemView.<ViewGroup> findViewById(R.id.content_group).setVisibility(View.GONE);
                itemView.<ImageView>findViewById(R.id.switch_group).setAlpha(1f);
            }
            expanded = false ;
        }
    }

    @BindView(R.id.guide_item_list)
    public LinearLayout vItemListContainer ;
    /**
     * Anonymous ArrayList subclass filled by an instance initializer. List order is on-screen
     * order: nine entries, two backed by layouts and seven by text.
     */
    public final List<ItemDescriber> itemTitles = new ArrayList<ItemDescriber>() {
        {
            add(ItemDescriber.layout("使用教程", R.layout.action_guide_use)) ;
            add(ItemDescriber.text("应用备份能不能把应用内的数据带过去？", "不能。" +
                    "\n安卓系统出于数据安全考虑，除了应用本身，禁止其他应用获取其内部数据，所以备份工具无法实现应用内部数据的备份。" +
                    "\n只有在Root手机中可能实现应用全数据的迁移，但手机Root后极度不安全，不建议这样做。"));
            add(ItemDescriber.layout("微信聊天记录怎么备份？", R.layout.action_guide_wechat_backup)) ;
            add(ItemDescriber.text("为什么建议在手机热点下，做换机数据备份？", "因为备份速度更快，更稳定。" +
                    "\n家里或者办公室的无线网络，连接设备较多，环境复杂，备份速度一般在2-10MB/s之间波动。" +
                    "\n而使用手机热点时，速度稳定在8-10MB/s，传输也更稳定。" +
                    "\n另外，本软件使用热点备份数据时，不会消耗移动数据流量。"));
            add(ItemDescriber.text("为什么我在新手机中，找不到某人的号码了？", "某人号码可能存储在sim卡中，而新机中联系人设置中关闭了sim卡联系人的显示。" +
                    "\n只需到联系人设置中打开相关显示开关即可。" +
                    "\n另外，备份号码时可以留意发送的号码数量，和手机中存储的号码数量是否一致，以避免遗漏。"));
            add(ItemDescriber.text("为什么我的手机中应用备份后，系统不给安装？", "Vivo手机的部分机型，会检测应用来源，非本机应用市场下载的应用，会拒绝安装。需要去【设置】中打开类似【允许安装未知来源应用】的开关。"));
            add(ItemDescriber.text("本机解锁和VIP解锁有什么区别？","本软件为收费解锁软件，有两种方式：本机解锁、VIP解锁。" +
                    "\nVIP解锁，\u00a59.8，账号永久授权，可以在多手机中登录并使用备份功能。" +
                    "\n本机解锁，\u00a55.8，本手机可以永久使用备份功能。" +
                    "\n如果您希望手机互相传送数据、或者以后换手机时继续使用本软件，建议购买VIP解锁功能。" +
                    "\n如果只需要当前手机使用，可以购买本机解锁。" +
                    "\nTip：备份中的数据接收方（即新手机）无需解锁。"));
            add(ItemDescriber.text("为什么要收费？", "和其他备份软件相比，我们" +
                    "\n1. 使用方便。只需扫描二维码，手机会自动进入备份聊天界面，像微信聊天一样，选择和发送备份数据。" +
                    "\n2. 兼容全品牌机型和最新的Android版本，性能稳定。" +
                    "\n3. 本地点对点加密传输，数据不上云，防止号码等隐私数据的泄露。" +
                    "\n我们希望为您提供便利、节省时间，也希望能获得您的赞助，感谢您的理解、使用和支持！"));
            add(ItemDescriber.text("还有疑问怎么办？", "加客服微信：sample-helpdesk。" +
                    "\n在使用过程中遇到任何问题，或者有任何手机数据备份相关的疑问，都欢迎添加微信，联系我们！"));
        }
    } ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because ButterKnife.bind there looks up
        // guide_item_list in it.
        setContentView(R.layout.activity_use_guide);
        initView();
        bindModel();
    }

    /**
     * 初始化控件
     */
    public final void initView() {
        ButterKnife.bind(this) ;
        ActionBar appActionBar = getSupportActionBar();
        if (appActionBar != null) {
            appActionBar.setElevation(1);
            appActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 构建列表内容
        for (int i = 0; i < itemTitles.size(); i++) {
            // Attaching in index order places the rows in the container in the same order as
            // itemTitles.
            itemTitles.get(i).attach(this, vItemListContainer);
        }
    }

    /**
     * 绑定模型
     */
    public final void bindModel() {
    }

    // 返回处理
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The Up arrow enabled in initView arrives as android.R.id.home and simply closes this
        // screen.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true ;
        }
        return super.onOptionsItemSelected(item) ;
    }

    /**
     * 启动当前界面
     *
     * @param usrCtx
     */
    public static void start(Context usrCtx) {
        Intent statAty = new Intent(usrCtx, UseGuideActivity.class) ;
        // NEW_TASK lets callers pass a non-Activity context, such as the application context.
        statAty.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        usrCtx.startActivity(statAty);
    }
}
