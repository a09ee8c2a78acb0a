/*
 * Shows a driver's profile from intent strings: name, plate number, rating stars, order count and
 * an avatar loaded from the picture base path plus the head value. initView reads the extras,
 * binds the views in viewInit and then fills them in getPeopleInfo, which relies on both the
 * fields and the views being set. The other lifecycle hooks are empty, and the back image closes
 * the screen.
 */
package com.talrivel.WQTaxi;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrivel.WQTaxi.base.BaseActivity;
import com.talrivel.WQTaxi.tools.HttpRequest;

import net.tsz.afinal.FinalBitmap;

public class PeopleInfoDetaileActivity extends BaseActivity { // 出租车个人详情页面

    private ImageView img_pid_back;
    private TextView txt_pid_name;
    private TextView txt_pid_cartcode;
    private RatingBar room_ratingbar;
    private TextView txt_pid_count;
    private ImageView img_pid_head;

    /**
     * The order count arrives as a string and is shown as-is, with no suffix.
     */
    private String count;
    private String Driver_name;
    private String Mobile;
    private String Cart_code;
    private String head;
    private String grade;
    private String path;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_people_info_detaile);
        Intent intent = getIntent();
        count = intent.getStringExtra("count"); // 从个人信息获取单数
        Driver_name = intent.getStringExtra("Driver_name"); // 获取名字
        Mobile = intent.getStringExtra("Mobile");
        Cart_code = intent.getStringExtra("Cart_code");
        head = intent.getStringExtra("head");
        grade = intent.getStringExtra("grade");
        // The avatar address is the picture base path plus head; without a head extra the
        // concatenation ends in "null".
        path = HttpRequest.picPath + head;

        // viewInit must come before getPeopleInfo, or the views it writes to are still null.
        viewInit();
        getPeopleInfo();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View view) {
    }

    public void viewInit() {
        img_pid_back = (ImageView) findViewById(R.id.img_pid_back);
        img_pid_back.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PeopleInfoDetaileActivity.this.finish();
            }
        });
        txt_pid_name = (TextView) findViewById(R.id.txt_pid_name);
        txt_pid_cartcode = (TextView) findViewById(R.id.txt_pid_cartcode);
        room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
        txt_pid_count = (TextView) findViewById(R.id.txt_pid_count);
        img_pid_head = (ImageView) findViewById(R.id.img_pid_head);
    }

    public void getPeopleInfo() {
        txt_pid_name.setText(Driver_name);
        txt_pid_cartcode.setText(Cart_code);

        // The rating arrives as a string and is parsed into stars, e.g. "3.5" gives three and a
        // half.
        room_ratingbar.setRating(Float.valueOf(grade));
        txt_pid_count.setText(count);
        // FinalBitmap loads the image from path into the avatar view.
        FinalBitmap hBitmap = FinalBitmap.create(this);
        hBitmap.display(img_pid_head, path);
    }

}
