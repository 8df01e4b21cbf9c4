/*
 * Collects and submits a nurse's certification details: real name, sex, ID card number, a
 * credential number, a chain of province, city, hospital and department, a grade, and up to three
 * photos. onCreate reads the cached nurse record and builds the image options, then wires the
 * title bar, binds the controls and prefills them from the cache; a record whose check flag equals
 * 1 leaves every input disabled and the submit icon hidden. Each pick list is fetched over HTTP on
 * demand and shown in a lazily built bottom PopupWindow holding a wheel; confirming a new upper
 * level clears the levels below it and fetches the next list. Photos come from the camera (request
 * 6) or the gallery (request 5) into photoMap, and submitting sends either a multipart POST with
 * files or a JSON PUT without them. Every network result becomes a Message code routed through the
 * one handler, which stores lists, opens pickers, finishes the screen or shows errors, and in all
 * cases hides the progress dialog.
 */
package com.telromex.hsb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telromex.hsb.bean.KeyValueBean;
import com.telromex.hsb.bean.NurseInfo;
import com.telromex.hsb.bean.RemoteServiceResponse;
import com.telromex.hsb.constant.LocalHandlerMsg;
import com.telromex.hsb.constant.RemoteServiceCode;
import com.telromex.hsb.constant.SexEnum;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.CheckUtil;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.ConvertUtil;
import com.telromex.hsb.util.FileUtil;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.util.StringUtils;
import com.telromex.hsb.widget.ActionSheetDialog;
import com.telromex.hsb.widget.AlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The progress-dialog and message helpers called here (initDialog, showDialog, hideDialog,
 * getMessage) and the inPutManager field are not declared in this class, so they come from
 * BaseActivity.
 */
public class AuthenticationActivity extends BaseActivity {

    /**
     * True only when the cached nurse record's check flag is non-null and equals 1; it locks every
     * input in assignControls and hides the submit icon in initTitle, so a checked record can only
     * be viewed here.
     */
    private boolean bCheck;

    /**
     * 真实姓名&性别
     */
    private EditText mNameEdit;
    /**
     * The group's change listener keeps the sex field in step with the checked button, so sex is
     * never read back from the buttons at submit time.
     */
    private RadioGroup mSexRadioGroup;
    private RadioButton mMaleRadio;
    private RadioButton mFemaleRadio;
    private EditText mIdCardEdit;

    /**
     * 所在单位区域
     */
    private TextView mProvinceView;
    /**
     * These text views show the chosen item values; tapping one either fetches its list or opens
     * its wheel, and their text is cleared whenever a higher level changes.
     */
    private TextView mCityView;
    private TextView mHospitalView;
    private TextView mDepartmentView;
    private TextView mGradeView;

    /**
     * 图片上传区
     */
    private EditText mIdNoEdit; // 证件号
    private ImageView mIdNoImage; //证件照
    private ImageView mIdCardImage; //身份证照
    private ImageView mIdQualImage; //资格证照

    /*标识启动本界面的源界面*/
    private String srcActivity;

    /**
     * 真实姓名&性别
     */
    private String realName;
    /**
     * Holds a SexEnum key string; it is set by the radio listener and by assignControls, while
     * realName and idCard are read from their edit boxes only when the submit icon is tapped.
     */
    private String sex;
    private String idCard;

    /**
     * Current selection for each level, either prefilled from the cached record in assignControls
     * or taken from a wheel on confirm; submit requires all five to be non-null, and their item
     * keys become the ids sent to the server and the arguments of the next list request.
     */
    private KeyValueBean curProvince;
    private KeyValueBean curCity;
    private KeyValueBean curHospital;
    private KeyValueBean curDepartment;
    private KeyValueBean curGrade;

    /**
     * 下拉框控件
     */
    private PopupWindow provincePopupWindow;
    /**
     * Each of the five pickers is built on its first show and then reused; each wheel and confirm
     * button belongs to its own PopupWindow.
     */
    private WheelView provinceWheelView;
    private Button provinceConfrimBtn;

    private PopupWindow cityPopupWindow;
    private WheelView cityWheelView;
    private Button cityConfrimBtn;

    private PopupWindow hospitalPopupWindow;
    private WheelView hospitalWheelView;
    private Button hospitalConfrimBtn;

    private PopupWindow departmentPopupWindow;
    private WheelView departmentWheelView;
    private Button departmentConfrimBtn;

    private PopupWindow gradePopupWindow;
    private WheelView gradeWheelView;
    private Button gradeConfrimBtn;

    /**
     * 照片
     */
    private Map<String, String> photoMap;
    /**
     * MediaStore row created before launching the camera; the camera writes the picture there and
     * onActivityResult reads it back, unless the result Intent carries its own URI.
     */
    private Uri tempPhotoUri;
    /**
     * Which of the three photo slots a pending camera or gallery result belongs to; set by the
     * image click listeners before the sheet dialog opens and used as the photoMap key when the
     * result arrives.
     */
    private String curPhoto;
    /**
     * Built once in onCreate and shared by every ImageLoader call, both for server photos and for
     * local files just picked.
     */
    private DisplayImageOptions options;

    /**
     * Read from mIdNoEdit only when the submit icon is tapped, then sent as the idNo field and
     * written back into the cached record.
     */
    private String idNo;

    /**
     * Each of these strings is used three ways: as a key into photoMap, as a multipart field name
     * in the photo upload, and as a key looked up in the server's return map for the stored photo
     * path, so changing one changes all three.
     */
    public static String ID_NO_PHOTO = "idNoPhoto";
    public static String ID_CARD_PHOTO = "idCardPhoto";
    public static String QUAL_PHOTO = "qualificationPhoto";


    /**
     * 省份下拉列表
     */
    private List<KeyValueBean> provinceList;

    /**
     * 城市下拉列表
     */
    private List<KeyValueBean> cityList;

    /**
     * 医院下拉列表
     */
    private List<KeyValueBean> hospitalList;

    /**
     * 科室下拉列表
     */
    private List<KeyValueBean> departmentList;

    /**
     * 职务下拉列表
     */
    private List<KeyValueBean> gradeList;

    /**
     * 内部处理消息
     */
    private static final int _HANDLER_PROVINCES_OK = LocalHandlerMsg.GET_PROVINCES_SUCCESS;
    /**
     * Message codes for the list-loaded results; each has a case in handleMessage that stores
     * msg.obj into the matching list field and then calls its after-fetch helper.
     */
    private static final int _HANDLER_GRADES_OK = LocalHandlerMsg.GET_GRADES_SUCCESS;
    private static final int _HANDLER_CITYS_OK = LocalHandlerMsg.GET_CITYS_SUCCESS;
    private static final int _HANDLER_HOSPITALS_OK = LocalHandlerMsg.GET_HOSPITALS_SUCCESS;
    private static final int _HANDLER_DEPARTMENTS_OK = LocalHandlerMsg.GET_DEPARTMENTS_SUCCESS;

    /**
     * The success codes span 6 to 11. The error codes handled in handleMessage are negative (-1
     * to -4), so the two ranges never overlap.
     */
    private static final int _HANDLER_UPDAT_CERT_OK = LocalHandlerMsg.UPDATE_NURSE_CERT_SUCCESS;

    
    /**
     * Set to true only just before a fetch the user triggered by tapping an empty field, and reset
     * after every handled message. Example: tapping the empty province field sets it, the
     * provinces arrive, afterGetProvinces sees true and opens the wheel. When confirming a new
     * province calls getCitys, the flag is already false, so the cities load silently and the city
     * wheel opens on the next tap.
     */
    boolean bForceRefresh = false;

    /**
     * 处理消息
     */
    private Handler handler = new Handler() {

        // CONNECT_ERROR arrives through sendEmptyMessage and is queued; every other code comes
        // from the HTTP callbacks calling handleMessage directly, which runs this switch
        // synchronously inside the callback.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 网络异常
                 */
                case LocalHandlerMsg.CONNECT_ERROR:
                    Toast.makeText(AuthenticationActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
                    break;
                /**
                 * 系统异常
                 */
                case LocalHandlerMsg.EXCEPTION_ERROR:
                    Toast.makeText(AuthenticationActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
                    break;
                /**
                 * 执行错误
                 */
                case LocalHandlerMsg.EXECUTE_ERROR:
                    // Both execution codes carry a description in msg.obj, either the server's
                    // description or the HttpException message, which getMessage turns into the
                    // toast text.
                    Toast.makeText(AuthenticationActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                /**
                 * 执行出错
                 */
                case LocalHandlerMsg.EXECUTE_FAILURE:
                    Toast.makeText(AuthenticationActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                /**
                 * 获取省份列表成功
                 */
                case _HANDLER_PROVINCES_OK:
                    // The unchecked cast relies on the fetch callbacks having put the list
                    // returned by getBeanList, parsed as KeyValueBean items, into msg.obj for this
                    // code.
                    provinceList = (List<KeyValueBean>) msg.obj;
                    afterGetProvinces();
                    break;
                /**
                 * 获取职务列表
                 */
                case _HANDLER_GRADES_OK:
                    gradeList = (List<KeyValueBean>) msg.obj;
                    afterGetGrades();
                    break;
                /**
                 * 获取城市列表
                 */
                case _HANDLER_CITYS_OK:
                    cityList = (List<KeyValueBean>) msg.obj;
                    afterGetCitys();
                    break;
                /**
                 * 获取医院列表
                 */
                case _HANDLER_HOSPITALS_OK:
                    hospitalList = (List<KeyValueBean>) msg.obj;
                    afterGetHospitals();
                    break;
                /**
                 * 获取科室列表
                 */
                case _HANDLER_DEPARTMENTS_OK:
                    departmentList = (List<KeyValueBean>) msg.obj;
                    afterGetDepartments();
                    break;
                // This code also carries the server's return map, but only navigation follows
                // here; the cached record was already updated in the upload callback before the
                // message was built.
                case _HANDLER_UPDAT_CERT_OK:
                    afterUpdateNurseCert();
                    break;
                default:
                    break;
            }

            // Cleared after the after-fetch helpers above have read it, so only the fetch that set
            // it can open a picker automatically; hiding the dialog here pairs with the showDialog
            // of every fetch and submit, success or failure.
            bForceRefresh = false;
            /* 隐藏对话框 */
            hideDialog();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authentication);

        inPutManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Decides in afterUpdateNurseCert whether to return a result or start MainActivity; it is
        // null when the launching Intent has no such extra, which takes the start-MainActivity
        // branch.
        srcActivity = getIntent().getStringExtra("srcActivity");

        initDialog();

        /**
         * 标记是否已通过认证
         */
        bCheck = CacheDataUtil.getInstance().getNurseInfo().getIsCheck() != null ? CacheDataUtil.getInstance().getNurseInfo().getIsCheck() == 1 : false;

        /**
         * 照片显示设置
         */
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.add_image_icon)
                .showImageForEmptyUri(R.drawable.add_image_icon)
                .showImageOnFail(R.drawable.add_image_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(2))
                .build();

        // Order matters: assignControls uses the views that initContrls looks up, and the submit
        // listener installed by initTitle reads those views only when tapped, by which time
        // initContrls has run.
        initTitle();
        initContrls();
        assignControls();
    }

    /**
     * 初始化界面标题
     */
    private void initTitle() {
        ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
        TextView mTitleView = (TextView) findViewById(R.id.title_text_view);
        ImageView mOpImage = (ImageView) findViewById(R.id.title_op_image);

        // The title bar views come from the activity layout shared with the back and submit icons
        // wired below.
        mTitleView.setText("护士认证");

        // 如果已经认证通过，则隐藏确定按钮
        if(bCheck) {
            // INVISIBLE rather than GONE, so the title bar keeps the icon's space and the title
            // stays where it is.
            mOpImage.setVisibility(View.INVISIBLE);
        }else {
            mOpImage.setVisibility(View.VISIBLE);
        }

        mBackImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthenticationActivity.this.finish();
            }
        });

        mOpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read here only for the photo checks, which accept a server path already stored
                // in the cache in place of a new local file.
                NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();
                realName = mNameEdit.getText().toString();
                idCard = mIdCardEdit.getText().toString();
                idNo = mIdNoEdit.getText().toString();

                StringBuilder messageBuilder = new StringBuilder();

                // Checks run in a fixed order and the else-if chain stops at the first failure, so
                // the alert shows exactly one message; an empty name with no province chosen
                // reports only the name.
                if (StringUtils.isEmpty(realName)) {
                    messageBuilder.append("姓名不能为空");
                } else if (StringUtils.isEmpty(idCard)) {
                    messageBuilder.append("身份证不能为空");
                }else if(!StringUtils.isEmpty(CheckUtil.IDCardValidate(idCard))) {
                    messageBuilder.append("无效的身份证号");
                } else if (StringUtils.isEmpty(idNo)) {
                    messageBuilder.append("证件号不能为空");
                } else if (curProvince == null) {
                    messageBuilder.append("省份不能为空");
                } else if (curCity == null) {
                    messageBuilder.append("城市不能为空");
                } else if (curHospital == null) {
                    messageBuilder.append("医院不能为空");
                } else if (curDepartment == null) {
                    messageBuilder.append("科室不能为空");
                } else if (curGrade == null) {
                    messageBuilder.append("职位不能为空");
                } else if(StringUtils.isEmpty(photoMap.get(ID_NO_PHOTO)) && StringUtils.isEmpty(nurseInfo.getIdNoPhoto())) {
                    messageBuilder.append("正规证件照不能为空");
                } else if(StringUtils.isEmpty(photoMap.get(ID_CARD_PHOTO)) && StringUtils.isEmpty(nurseInfo.getIdCardPhoto())) {
                    messageBuilder.append("身份证正面照不能为空");
                } else if(StringUtils.isEmpty(photoMap.get(QUAL_PHOTO)) && StringUtils.isEmpty(nurseInfo.getQualificationPhoto())) {
                    messageBuilder.append("护士资格证照不能为空");
                }

                // An empty builder means every check passed; only then does the upload start, so
                // all five selections are non-null inside the upload methods.
                if (messageBuilder.length() != 0) {
                    new AlertDialog(AuthenticationActivity.this).builder().setTitle("提示")
                            .setMsg(messageBuilder.toString()).setPositiveButton("确定", null)
                            .show();

                } else {
                    // 提交更新认证信息请求
                    submitUpdateCertificationInfo();
                }
            }
        });
    }

    /**
     * 初始化所有控件
     */
    private void initContrls() {

        // Created before any listener is attached, since the image results, the submit checks and
        // both upload methods all read or write it; a slot with no pick has no entry.
        photoMap = new HashMap<String, String>();

        mNameEdit = (EditText) findViewById(R.id.aut_realname_edit);
        mSexRadioGroup = (RadioGroup) findViewById(R.id.aut_sex_radioGroup);
        mMaleRadio = (RadioButton) findViewById(R.id.aut_male_radiobtn);
        mFemaleRadio = (RadioButton) findViewById(R.id.aut_female_radiobtn);
        mIdCardEdit = (EditText) findViewById(R.id.aut_idcard_edit);

        mProvinceView = (TextView) findViewById(R.id.aut_province_text);
        mCityView = (TextView) findViewById(R.id.aut_city_text);
        mHospitalView = (TextView) findViewById(R.id.aut_hospital_text);
        mDepartmentView = (TextView) findViewById(R.id.aut_department_text);
        mGradeView = (TextView) findViewById(R.id.aut_grade_text);

        mIdNoEdit = (EditText) findViewById(R.id.aut_idno_edit);
        mIdNoImage = (ImageView) findViewById(R.id.aut_idno_image);
        mIdCardImage = (ImageView) findViewById(R.id.aut_idcard_image);
        mIdQualImage = (ImageView) findViewById(R.id.aut_qualification_image);


        // Any checked id other than the male button counts as female.
        mSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int nCheckId) {
                if (nCheckId == R.id.aut_male_radiobtn) {
                    sex = SexEnum.SEX_MALE.getSexKey();
                } else {
                    sex = SexEnum.SEX_FEMALE.getSexKey();
                }
            }
        });

        // A null or empty list triggers a fetch with bForceRefresh set, so the wheel opens once
        // the data arrives; a loaded list opens the wheel at once.
        mProvinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(provinceList == null || provinceList.size() == 0) {
                    bForceRefresh = true;
                    getProvinces();
                }else {
                    showProvinceWindow(findViewById(R.id.aut_main_layout));
                }
            }
        });

        // City, hospital and department each need the level above chosen first, because their
        // fetch URL uses that level's key; without it the user gets a prompt instead of a request.
        mCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cityList == null || cityList.size() == 0) {
                    if(curProvince == null) {
                        new AlertDialog(AuthenticationActivity.this).builder().setTitle("提示")
                                .setMsg("请先选择省份").setPositiveButton("确定", null)
                                .show();
                    }else {
                        bForceRefresh = true;
                        getCitys();
                    }
                }else {
                    showCityWindow(findViewById(R.id.aut_main_layout));
                }
            }
        });

        mHospitalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hospitalList == null || hospitalList.size() == 0) {
                    if(curCity == null) {
                        new AlertDialog(AuthenticationActivity.this).builder().setTitle("提示")
                                .setMsg("请先选择城市").setPositiveButton("确定", null)
                                .show();
                    }else {
                        bForceRefresh = true;
                        getHospitals();
                    }
                }else {
                    showHospitalWindow(findViewById(R.id.aut_main_layout));
                }
            }
        });

        mDepartmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(departmentList == null || departmentList.size() == 0) {
                    if(curHospital == null) {
                        new AlertDialog(AuthenticationActivity.this).builder().setTitle("提示")
                                .setMsg("请先选择医院").setPositiveButton("确定", null)
                                .show();
                    }else {
                        bForceRefresh = true;
                        getDepartments();
                    }
                }else {
                    showDepartmentWindow(findViewById(R.id.aut_main_layout));
                }
            }
        });

        // Grades do not depend on any other level, so this tap needs no prerequisite.
        mGradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradeList == null || gradeList.size() == 0) {
                    bForceRefresh = true;
                    getGrades();
                }else {
                    showGradeWindow(findViewById(R.id.aut_main_layout));
                }
            }
        });

        // Each photo tile records its slot in curPhoto before opening the camera or gallery sheet,
        // so the later activity result knows which map entry and which ImageView to update.
        mIdNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                curPhoto = ID_NO_PHOTO;
                showSheetDialog();
            }
        });

        mIdCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                curPhoto = ID_CARD_PHOTO;
                showSheetDialog();
            }
        });

        mIdQualImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                curPhoto = QUAL_PHOTO;
                showSheetDialog();
            }
        });
    }

    /**
     * 为控件赋值
     */
    private void assignControls() {
        // Each radio button is disabled separately because disabling a RadioGroup does not disable
        // the buttons inside it.
        if(bCheck) {
            mNameEdit.setEnabled(false);
            mSexRadioGroup.setEnabled(false);
            mMaleRadio.setEnabled(false);
            mFemaleRadio.setEnabled(false);
            mIdCardEdit.setEnabled(false);

            mProvinceView.setEnabled(false);
            mCityView.setEnabled(false);
            mHospitalView.setEnabled(false);
            mDepartmentView.setEnabled(false);
            mGradeView.setEnabled(false);

            mIdNoEdit.setEnabled(false);
            mIdNoImage.setEnabled(false);
            mIdCardImage.setEnabled(false);
            mIdQualImage.setEnabled(false);
        }

        // Prefilling the selection beans from the cached ids lets a user who edits only the text
        // fields submit without reopening every picker; a null id leaves that level unset, so
        // validation asks for it.
        NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();

        if(nurseInfo.getProvinceId() != null) {
            curProvince = new KeyValueBean();
            curProvince.setItemKey(nurseInfo.getProvinceId());
            curProvince.setItemValue(nurseInfo.getProvinceName());
        }
        if(nurseInfo.getCityId() != null) {
            curCity = new KeyValueBean();
            curCity.setItemKey(nurseInfo.getCityId());
            curCity.setItemValue(nurseInfo.getCityName());
        }
        if(nurseInfo.getHospitalId()!= null) {
            curHospital = new KeyValueBean();
            curHospital.setItemKey(nurseInfo.getHospitalId());
            curHospital.setItemValue(nurseInfo.getHosName());
        }
        if(nurseInfo.getDepartmentId() != null) {
            curDepartment = new KeyValueBean();
            curDepartment.setItemKey(nurseInfo.getDepartmentId());
            curDepartment.setItemValue(nurseInfo.getDepName());
        }
        if(nurseInfo.getGradeId() != null) {
            curGrade = new KeyValueBean();
            curGrade.setItemKey(nurseInfo.getGradeId());
            curGrade.setItemValue(nurseInfo.getGradeName());
        }

        mNameEdit.setText(ConvertUtil.getParamString( nurseInfo.getRealName()));
        mIdCardEdit.setText(ConvertUtil.getParamString( nurseInfo.getIdCard()));
        // Only a case-insensitive match on the male key selects male; null or any other value
        // falls back to female, so sex is never null after this point. setChecked also fires the
        // group listener, which writes the same value.
        if(nurseInfo.getSex() != null && nurseInfo.getSex().equalsIgnoreCase(SexEnum.SEX_MALE.getSexKey())) {
            sex = SexEnum.SEX_MALE.getSexKey();
            mMaleRadio.setChecked(true);
        }else {
            sex = SexEnum.SEX_FEMALE.getSexKey();
            mFemaleRadio.setChecked(true);
        }

        mProvinceView.setText(ConvertUtil.getParamString( nurseInfo.getProvinceName()));
        mCityView.setText(ConvertUtil.getParamString( nurseInfo.getCityName()));
        mHospitalView.setText(ConvertUtil.getParamString( nurseInfo.getHosName()));
        mDepartmentView.setText(ConvertUtil.getParamString( nurseInfo.getDepName()));
        mGradeView.setText(ConvertUtil.getParamString( nurseInfo.getGradeName()));

        mIdNoEdit.setText(ConvertUtil.getParamString( nurseInfo.getIdNo()));

        // Each server photo path is appended to the host URL after StringUtils.resolveCNEncoder;
        // the image options show the add-image icon while loading, for an empty URI and on a
        // failed load.
        String idNoImageUrl = ContactUtil.getHostUrl() + "/" + StringUtils.resolveCNEncoder(nurseInfo.getIdNoPhoto());
        ImageLoader.getInstance().displayImage(idNoImageUrl, mIdNoImage, options, null);

        String idCardImageUrl = ContactUtil.getHostUrl() + "/" + StringUtils.resolveCNEncoder(nurseInfo.getIdCardPhoto());
        ImageLoader.getInstance().displayImage(idCardImageUrl, mIdCardImage, options, null);

        String idQualImageUrl = ContactUtil.getHostUrl() + "/" + StringUtils.resolveCNEncoder(nurseInfo.getQualificationPhoto());
        ImageLoader.getInstance().displayImage(idQualImageUrl, mIdQualImage, options, null);
    }

    /**
     * The request codes match those started in showSheetDialog, 6 for the camera and 5 for the
     * gallery; any other code, or a result other than RESULT_OK, leaves photoMap and the tiles
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        /**
         * 拍照后返回
         */
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                // With EXTRA_OUTPUT set the camera may return no data, so the URI created before
                // launch is kept unless the result carries one.
                if(data!=null && data.getData() != null) {
                    //如果有数据返回，就用其替代
                    tempPhotoUri = data.getData();
                }
                Log.e("uri", tempPhotoUri.toString());

                // The camera image is turned into a local file path and passed to
                // FileUtil.rotaingAndSaveImage before being recorded; the gallery branch below
                // skips that step.
                String newPhotoUrl = FileUtil.urlPathTolocalPath(this, tempPhotoUri);

                // 旋转并保存图片
                FileUtil.rotaingAndSaveImage(newPhotoUrl);

                // The path replaces any earlier pick for the same slot, so only the latest photo
                // per slot is uploaded.
                photoMap.put(curPhoto, newPhotoUrl);

                if(ID_NO_PHOTO.equalsIgnoreCase(curPhoto)) {
                    ImageLoader.getInstance().displayImage("file://" + newPhotoUrl, mIdNoImage, options, null);
                }else if(ID_CARD_PHOTO.equalsIgnoreCase(curPhoto)) {
                    ImageLoader.getInstance().displayImage("file://" + newPhotoUrl, mIdCardImage, options, null);
                }else if(QUAL_PHOTO.equalsIgnoreCase(curPhoto)) {
                    ImageLoader.getInstance().displayImage("file://" + newPhotoUrl, mIdQualImage, options, null);
                }
            }
        }

        /**
         * 从相册中选择
         */
        else if (requestCode == 5) {

            if (resultCode == RESULT_OK) {

                // The picked image's URI is read from the result data and converted to a local
                // path the same way as a camera photo, but without rotating it.
                Uri uri = data.getData();
                Log.e("uri", uri.toString());

                String newPhotoUrl = FileUtil.urlPathTolocalPath(this, uri);

                photoMap.put(curPhoto, newPhotoUrl);

                if(ID_NO_PHOTO.equalsIgnoreCase(curPhoto)) {
                    ImageLoader.getInstance().displayImage("file://" + newPhotoUrl, mIdNoImage, options, null);
                }else if(ID_CARD_PHOTO.equalsIgnoreCase(curPhoto)) {
                    ImageLoader.getInstance().displayImage("file://" + newPhotoUrl, mIdCardImage, options, null);
                }else if(QUAL_PHOTO.equalsIgnoreCase(curPhoto)) {
                    ImageLoader.getInstance().displayImage("file://" + newPhotoUrl, mIdQualImage, options, null);
                }
            }
        }
    }

    /**
     * The network check runs on the UI thread, and offline submits only queue CONNECT_ERROR.
     * Otherwise a new thread picks the upload path by whether any slot in photoMap holds a new
     * local path: with only the qualification photo retaken, a multipart POST carries that one
     * file; with no photos retaken, a JSON PUT carries the fields alone.
     */
    private void submitUpdateCertificationInfo() {
        if(!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
        }else {

            showDialog();

            Thread thread = new Thread() {
                public void run() {

                    if (StringUtils.isEmpty(photoMap.get(ID_NO_PHOTO)) &&
                            StringUtils.isEmpty(photoMap.get(ID_CARD_PHOTO)) &&
                            StringUtils.isEmpty(photoMap.get(QUAL_PHOTO))) {
                        uploadAutInfoNotIncludePhoto();
                    } else {
                        uploadAutInfoIncludePhoto();
                    }
                }
            };

            thread.start();
        }
    }

/**
 * Sends the form fields as multipart body parameters, plus one file part per slot with a new local
 * path, to the extended certification URL for the cached nurse id. The upload directory is emptied
 * before the files are built and again when onSuccess runs.
 */
private void uploadAutInfoIncludePhoto() {

    // 清空上次残存文件
    FileUtil.delete(FileUtil.uploadDir);

    HttpUtils httpUtils = new HttpUtils();
    // 设置会话
    httpUtils.configCookieStore(MyCookieStore.getCookieStore());

    RequestParams params = new RequestParams();

    params.addBodyParameter("realName", realName);
    params.addBodyParameter("sex", sex);
    params.addBodyParameter("idCard", idCard);
    params.addBodyParameter("idNo", idNo);
    // Item keys are converted with toString for body parameters; the submit checks guarantee all
    // five selections are non-null before this runs.
    params.addBodyParameter("provinceId", curProvince.getItemKey().toString());
    params.addBodyParameter("cityId", curCity.getItemKey().toString());
    params.addBodyParameter("hospitalId", curHospital.getItemKey().toString());
    params.addBodyParameter("departmentId", curDepartment.getItemKey().toString());
    params.addBodyParameter("gradeId", curGrade.getItemKey().toString());

    if (!StringUtils.isEmpty(photoMap.get(ID_NO_PHOTO))) {
        // Each file part is a File at the path FileUtil.createNewFile returns for the stored local
        // path, which lives under the upload directory cleared above.
        params.addBodyParameter(ID_NO_PHOTO, new File(FileUtil.createNewFile(photoMap.get(ID_NO_PHOTO))));
    }
    if (!StringUtils.isEmpty(photoMap.get(ID_CARD_PHOTO))) {
        params.addBodyParameter(ID_CARD_PHOTO, new File(FileUtil.createNewFile(photoMap.get(ID_CARD_PHOTO))));
    }
    if (!StringUtils.isEmpty(photoMap.get(QUAL_PHOTO))) {
        params.addBodyParameter(QUAL_PHOTO, new File(FileUtil.createNewFile(photoMap.get(QUAL_PHOTO))));
    }

    // The POST goes to the URL built from the cached nurse id, using the cookie store configured
    // above so the request runs in the same session.
    httpUtils.send(HttpRequest.HttpMethod.POST,ContactUtil.getUpdateCertificationInfoExUrl(CacheDataUtil.getInstance().getNurseInfo().getId()),
                params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    // 清空上传目录文件，以释放磁盘空间
                    FileUtil.delete(FileUtil.uploadDir);

                    Message message = Message.obtain();
                    RemoteServiceResponse<Map<String, Object>> returnValueNet = GsonTools
                            .getBeanMap(objectResponseInfo.result);
                    // A null result from getBeanMap becomes EXCEPTION_ERROR; a parsed response
                    // with a code other than CODE_OK becomes EXECUTE_FAILURE carrying the server
                    // description.
                    if (returnValueNet != null) {
                        if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {


                            Map<String, Object> map = returnValueNet.getReturnValue();

                                /*
                              * 认证信息维护完毕后，将认证信息备份至缓冲
                              */
                            NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();
                            // The cached record is overwritten with the submitted values so that
                            // reopening the screen prefills them; setting the check flag to 0
                            // makes bCheck false on the next onCreate, so the form stays editable.
                            nurseInfo.setRealName(realName);
                            nurseInfo.setSex(sex);
                            nurseInfo.setIdNo(idNo);
                            nurseInfo.setIdCard(idCard);
                            nurseInfo.setProvinceId(curProvince.getItemKey());
                            nurseInfo.setProvinceName(curProvince.getItemValue());
                            nurseInfo.setCityId(curCity.getItemKey());
                            nurseInfo.setCityName(curCity.getItemValue());
                            nurseInfo.setHospitalId(curHospital.getItemKey());
                            nurseInfo.setHosName(curHospital.getItemValue());
                            nurseInfo.setDepartmentId(curDepartment.getItemKey());
                            nurseInfo.setDepName(curDepartment.getItemValue());
                            nurseInfo.setGradeId(curGrade.getItemKey());
                            nurseInfo.setGradeName(curGrade.getItemValue());
                            nurseInfo.setIsCheck(0);
                            // Only slots uploaded in this request take their new server path from
                            // the return map; the other slots keep the path already cached.
                            if (!StringUtils.isEmpty(photoMap.get(ID_NO_PHOTO))) {
                                nurseInfo.setIdNoPhoto(map.get(ID_NO_PHOTO).toString());
                            }
                            if (!StringUtils.isEmpty(photoMap.get(ID_CARD_PHOTO))) {
                                nurseInfo.setIdCardPhoto(map.get(ID_CARD_PHOTO).toString());
                            }
                            if (!StringUtils.isEmpty(photoMap.get(QUAL_PHOTO))) {
                                nurseInfo.setQualificationPhoto(map.get(QUAL_PHOTO).toString());
                            }

                            message.what = _HANDLER_UPDAT_CERT_OK;
                            message.obj = returnValueNet.getReturnValue();

                        } else {
                            message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                            message.obj = returnValueNet.getStrDescription();
                        }

                    } else {
                        message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                    }

                    // Handing the message straight to handleMessage stores nothing new here but
                    // finishes the screen or shows the error, and hides the progress dialog.
                    handler.handleMessage(message);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Transport failures report the exception message under EXECUTE_FAILURE, which
                    // the handler shows as a toast.
                    Message message = Message.obtain();
                    message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                    message.obj = e.getMessage();
                    handler.handleMessage(message);
                }

            }
             );

    }

    /**
     * Sends the same fields as a JSON body in a PUT to the plain certification URL; the ids go in
     * as the raw item key objects, so their JSON type follows KeyValueBean's key type.
     */
    private void uploadAutInfoNotIncludePhoto() {
        HttpUtils httpUtils = new HttpUtils();
        // 设置会话
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());

        // 请求对象
        RequestParams params = new RequestParams();
        // The explicit content type matches the JSON string entity set as the body below.
        params.addHeader("Content-Type", "application/json");

        JSONObject object = new JSONObject();
        try {
            object.put("realName", realName);
            object.put("sex", sex);
            object.put("idCard", idCard);
            object.put("idNo", idNo);
            object.put("provinceId", curProvince.getItemKey());
            object.put("cityId", curCity.getItemKey());
            object.put("hospitalId", curHospital.getItemKey());
            object.put("departmentId", curDepartment.getItemKey());
            object.put("gradeId", curGrade.getItemKey());

            StringEntity stringEntity = new StringEntity(object.toString(),"UTF-8");

            params.setBodyEntity(stringEntity);
        }catch(Exception e ) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.PUT, ContactUtil.getUpdateCertificationInfoUrl(CacheDataUtil.getInstance().getNurseInfo().getId()),
                params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // The reply is parsed and mapped to message codes exactly as in the photo upload,
                // so both paths end in the same handler cases.
                Message message = Message.obtain();
                RemoteServiceResponse<Map<String, Object>> returnValueNet = GsonTools
                        .getBeanMap(objectResponseInfo.result);
                if (returnValueNet != null) {
                    if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {

                        Map<String, Object> returnValue = returnValueNet
                                .getReturnValue();

                                /*
                              * 认证信息维护完毕后，将认证信息备份至缓冲
                              */
                        NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();
                        // The same cache update as the photo path, except that the photo paths are
                        // left as cached because no photo was sent.
                        nurseInfo.setRealName(realName);
                        nurseInfo.setSex(sex);
                        nurseInfo.setIdNo(idNo);
                        nurseInfo.setIdCard(idCard);
                        nurseInfo.setProvinceId(curProvince.getItemKey());
                        nurseInfo.setProvinceName(curProvince.getItemValue());
                        nurseInfo.setCityId(curCity.getItemKey());
                        nurseInfo.setCityName(curCity.getItemValue());
                        nurseInfo.setHospitalId(curHospital.getItemKey());
                        nurseInfo.setHosName(curHospital.getItemValue());
                        nurseInfo.setDepartmentId(curDepartment.getItemKey());
                        nurseInfo.setDepName(curDepartment.getItemValue());
                        nurseInfo.setGradeId(curGrade.getItemKey());
                        nurseInfo.setGradeName(curGrade.getItemValue());
                        nurseInfo.setIsCheck(0);

                        message.what = _HANDLER_UPDAT_CERT_OK;
                        message.obj = returnValueNet.getReturnValue();

                    } else {
                        message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                        message.obj = returnValueNet.getStrDescription();
                    }

                } else {
                    message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                }

                // Routed straight to the handler, which on success calls afterUpdateNurseCert and
                // in every case hides the dialog.
                handler.handleMessage(message);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Message message = Message.obtain();
                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                message.obj = e.getMessage();
                handler.handleMessage(message);

            }
                }
        );
    }

    /**
     * 更新资料成功，返回首页
     */
    private void afterUpdateNurseCert() {
        // When launched from MainActivity, matched case-insensitively on the srcActivity extra,
        // the screen returns RESULT_OK to it; from anywhere else it starts a new MainActivity.
        // Either way it then finishes.
        if("MainActivity".equalsIgnoreCase(srcActivity)) {
            setResult(RESULT_OK);
        }else {
            // 开启新的MainActivity
            Intent intent = new Intent(AuthenticationActivity.this, MainActivity.class);
            startActivity(intent);
        }

        AuthenticationActivity.this.finish();
    }

    /**
     * All five list fetches follow one pattern: return after queuing CONNECT_ERROR when offline,
     * show the progress dialog, clear the HTTP cache, attach the shared cookie store, GET the list
     * URL, and turn the reply into a success code carrying the list or a failure code. The handler
     * hides the dialog for every one of those messages.
     */
    private void getProvinces() {

        if(!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
            return;
        }

        showDialog();

        // Clearing the HTTP cache makes a repeated GET for the same URL reach the server instead
        // of returning a stored body, so each tap on an empty field brings fresh data.
        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存数据
        httpUtils.sHttpCache.clear();
        // 设置会话
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());

        // 请求对象
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        // 省份数据集
        httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getDataSetsUrl(3),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {

                        Message message = Message.obtain();
                        // The reply is parsed as a list of KeyValueBean; a null parse result
                        // becomes EXCEPTION_ERROR, and a parsed reply whose code is not CODE_OK
                        // becomes EXECUTE_FAILURE with the server's description.
                        RemoteServiceResponse<List<KeyValueBean>> returnValueNet = GsonTools
                                .getBeanList(response.result, KeyValueBean.class, null);
                        if (returnValueNet != null) {
                            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
                                message.what = _HANDLER_PROVINCES_OK;
                                message.obj = returnValueNet.getReturnValue();
                            } else {
                                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                                message.obj = returnValueNet.getStrDescription();
                            }

                        } else {
                            message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                        }

                        handler.handleMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                        message.obj = e.getMessage();
                        handler.handleMessage(message);
                    }
                });

    }

    /**
     * The province list is already stored by the handler; the wheel opens only when the fetch came
     * from a tap on the empty field.
     */
    private void afterGetProvinces() {
        if(bForceRefresh) {
            showProvinceWindow(findViewById(R.id.aut_main_layout));
        }
    }

    /**
     * Grades come from a dictionary URL that takes no argument, so this fetch can run whatever
     * else is selected.
     */
    private void getGrades() {

        if(!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
            return;
        }

        showDialog();

        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存数据
        httpUtils.sHttpCache.clear();
        // 设置会话
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());

        // 请求对象
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getNurseGradeDicUrl(),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {

                        Message message = Message.obtain();
                        RemoteServiceResponse<List<KeyValueBean>> returnValueNet = GsonTools
                                .getBeanList(response.result, KeyValueBean.class, null);
                        if (returnValueNet != null) {
                            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
                                message.what = _HANDLER_GRADES_OK;
                                message.obj = returnValueNet.getReturnValue();
                            } else {
                                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                                message.obj = returnValueNet.getStrDescription();
                            }

                        } else {
                            message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                        }

                        handler.handleMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                        message.obj = e.getMessage();
                        handler.handleMessage(message);
                    }
                });

    }

    /**
     * The grade wheel opens only when the fetch came from a tap on the empty grade field.
     */
    private void afterGetGrades() {
        if(bForceRefresh) {
            showGradeWindow(findViewById(R.id.aut_main_layout));
        }
    }

    /**
     * Requires curProvince to be non-null, because the data-set URL is keyed by the province's
     * item key; the city tap checks this, and the province confirm sets it just before calling
     * here.
     */
    private void getCitys() {

        if(!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
            return;
        }

        showDialog();

        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存数据
        httpUtils.sHttpCache.clear();
        // 设置会话
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());

        // 请求对象
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getDataSetsUrl(curProvince.getItemKey()),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {

                        Message message = Message.obtain();
                        RemoteServiceResponse<List<KeyValueBean>> returnValueNet = GsonTools
                                .getBeanList(response.result, KeyValueBean.class, null);
                        if (returnValueNet != null) {
                            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
                                message.what = _HANDLER_CITYS_OK;
                                message.obj = returnValueNet.getReturnValue();
                            } else {
                                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                                message.obj = returnValueNet.getStrDescription();
                            }

                        } else {
                            message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                        }

                        handler.handleMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                        message.obj = e.getMessage();
                        handler.handleMessage(message);
                    }
                });

    }

    /**
     * After a province change this runs with bForceRefresh false, so the new city list is only
     * stored; the wheel opens when the user taps the city field.
     */
    private void afterGetCitys() {
        if(bForceRefresh) {
            showCityWindow(findViewById(R.id.aut_main_layout));
        }
    }

    /**
     * The hospital URL is built from both the province and the city keys, so both selections must
     * be set; the city confirm calls this right after setting curCity.
     */
    private void getHospitals() {

        if(!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
            return;
        }

        showDialog();

        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存数据
        httpUtils.sHttpCache.clear();
        // 设置会话
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());

        // 请求对象
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        httpUtils.send(HttpRequest.HttpMethod.GET,
                ContactUtil.getHospitalDicUrl(curProvince.getItemKey(), curCity.getItemKey()),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {

                        Message message = Message.obtain();
                        RemoteServiceResponse<List<KeyValueBean>> returnValueNet = GsonTools
                                .getBeanList(response.result, KeyValueBean.class, null);
                        if (returnValueNet != null) {
                            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
                                message.what = _HANDLER_HOSPITALS_OK;
                                message.obj = returnValueNet.getReturnValue();
                            } else {
                                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                                message.obj = returnValueNet.getStrDescription();
                            }

                        } else {
                            message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                        }

                        handler.handleMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                        message.obj = e.getMessage();
                        handler.handleMessage(message);
                    }
                });

    }

    /**
     * After a city change the hospitals load silently; the wheel opens here only for a tap on the
     * empty hospital field.
     */
    private void afterGetHospitals() {
        if(bForceRefresh) {
            showHospitalWindow(findViewById(R.id.aut_main_layout));
        }
    }

    /**
     * The department URL uses only the hospital key; the hospital confirm calls this right after
     * setting curHospital.
     */
    private void getDepartments() {

        if(!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
            return;
        }

        showDialog();

        HttpUtils httpUtils = new HttpUtils();
        // 清空缓存数据
        httpUtils.sHttpCache.clear();
        // 设置会话
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());

        // 请求对象
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        httpUtils.send(HttpRequest.HttpMethod.GET,
                ContactUtil.getDepartmentDicUrl(curHospital.getItemKey()),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {

                        Message message = Message.obtain();
                        RemoteServiceResponse<List<KeyValueBean>> returnValueNet = GsonTools
                                .getBeanList(response.result, KeyValueBean.class, null);
                        if (returnValueNet != null) {
                            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
                                message.what = _HANDLER_DEPARTMENTS_OK;
                                message.obj = returnValueNet.getReturnValue();
                            } else {
                                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                                message.obj = returnValueNet.getStrDescription();
                            }

                        } else {
                            message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                        }

                        handler.handleMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                        message.obj = e.getMessage();
                        handler.handleMessage(message);
                    }
                });

    }

    /**
     * The department wheel opens only when the fetch came from a tap on the empty department
     * field.
     */
    private void afterGetDepartments() {
        if(bForceRefresh) {
            showDepartmentWindow(findViewById(R.id.aut_main_layout));
        }
    }

    /**
     * The popup and wheel are built once and kept; each call only sets an adapter over the current
     * list and replaces the confirm listener, so the wheel always reflects the latest fetched
     * list.
     */
    private void showProvinceWindow(View parent) {
        if (provincePopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pickerView = layoutInflater.inflate(R.layout.view_wheel_layout, null);

            provinceWheelView = (WheelView) pickerView.findViewById(R.id.wheel_content_view);
            provinceConfrimBtn = (Button) pickerView.findViewById(R.id.wheel_confrim_btn);
            TextView titleView = (TextView) pickerView.findViewById(R.id.wheel_title_view);

            titleView.setText("省份");

            // Five rows are visible at once, with the shared wheel background, foreground and
            // shadow colors used by all five pickers.
            provinceWheelView.setVisibleItems(5);
            provinceWheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            provinceWheelView.setWheelForeground(R.drawable.wheel_val_holo);
            provinceWheelView.setShadowColor(0xEFE9E9E9, 0xCFE9E9E9, 0x3FE9E9E9);

            // Full screen width and content height, later shown anchored to the bottom of the main
            // layout.
            provincePopupWindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        provinceWheelView.setViewAdapter(new WheelAdapter(this, provinceList));

        // Focusable, touchable outside and given a background drawable, so a tap outside the popup
        // or the back key dismisses it without confirming.
        provincePopupWindow.setFocusable(true);
        provincePopupWindow.setOutsideTouchable(true);
        provincePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        provincePopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        provincePopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        provinceConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bChanged is set only when the wheel index is in range and the picked bean is not
                // equal to the current one, so reconfirming the same province leaves every level
                // below untouched.
                boolean bChanged = false;

                int nCurItem = provinceWheelView.getCurrentItem();

                if (provinceList != null && provinceList.size() > 0) {
                    if (nCurItem >= 0 && nCurItem < provinceList.size()) {
                        KeyValueBean tempProvince = provinceList.get(nCurItem);
                        if (!tempProvince.equals(curProvince)) {
                            bChanged = true;
                            curProvince = tempProvince;
                        }
                    }
                }

                // A new province invalidates everything beneath it: the city, hospital and
                // department lists and selections are cleared with their text, then cities are
                // fetched for the new province. The grade is independent and kept.
                if (bChanged) {
                    cityList = null;
                    hospitalList = null;
                    departmentList = null;

                    curCity = null;
                    curHospital = null;
                    curDepartment = null;

                    mProvinceView.setText(curProvince.getItemValue());

                    mCityView.setText("");
                    mHospitalView.setText("");
                    mDepartmentView.setText("");

                    getCitys();


                }

                // Dismissed whether or not the selection changed, so confirming also closes the
                // picker.
                provincePopupWindow.dismiss();
            }
        });
    }

    /**
     * Built and reused the same way as the province picker, with the adapter over cityList set on
     * every show.
     */
    private void showCityWindow(View parent) {

        if (cityPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pickerView = layoutInflater.inflate(R.layout.view_wheel_layout, null);

            cityWheelView = (WheelView) pickerView.findViewById(R.id.wheel_content_view);
            cityConfrimBtn = (Button) pickerView.findViewById(R.id.wheel_confrim_btn);
            TextView titleView = (TextView) pickerView.findViewById(R.id.wheel_title_view);

            titleView.setText("城市");

            cityWheelView.setVisibleItems(5);
            cityWheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            cityWheelView.setWheelForeground(R.drawable.wheel_val_holo);
            cityWheelView.setShadowColor(0xEFE9E9E9, 0xCFE9E9E9,  0x3FE9E9E9);

            cityPopupWindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cityWheelView.setViewAdapter(new WheelAdapter(this, cityList));

        cityPopupWindow.setFocusable(true);
        cityPopupWindow.setOutsideTouchable(true);
        cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        cityPopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        cityPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        cityConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean bChanged = false;

                int nCurItem = cityWheelView.getCurrentItem();

                if (cityList != null && cityList.size() > 0) {
                    if (nCurItem >= 0 && nCurItem < cityList.size()) {
                        KeyValueBean tempCity = cityList.get(nCurItem);
                        if (!tempCity.equals(curCity)) {
                            bChanged = true;
                            curCity = tempCity;
                        }
                    }
                }

                // A new city clears the hospital and department lists, selections and text, then
                // fetches hospitals for the chosen province and city.
                if (bChanged) {

                    hospitalList = null;
                    departmentList = null;

                    curHospital = null;
                    curDepartment = null;

                    mCityView.setText(curCity.getItemValue());

                    mHospitalView.setText("");
                    mDepartmentView.setText("");

                    getHospitals();
                }

                cityPopupWindow.dismiss();
            }
        });
    }

    /**
     * Built and reused the same way as the province picker, with the adapter over hospitalList set
     * on every show.
     */
    private void showHospitalWindow(View parent) {
        if (hospitalPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pickerView = layoutInflater.inflate(R.layout.view_wheel_layout, null);

            hospitalWheelView = (WheelView) pickerView.findViewById(R.id.wheel_content_view);
            hospitalConfrimBtn = (Button) pickerView.findViewById(R.id.wheel_confrim_btn);
            TextView titleView = (TextView) pickerView.findViewById(R.id.wheel_title_view);

            titleView.setText("医院");

            hospitalWheelView.setVisibleItems(5);
            hospitalWheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            hospitalWheelView.setWheelForeground(R.drawable.wheel_val_holo);
            hospitalWheelView.setShadowColor(0xEFE9E9E9, 0xCFE9E9E9,  0x3FE9E9E9);

            hospitalPopupWindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        hospitalWheelView.setViewAdapter(new WheelAdapter(this, hospitalList));

        hospitalPopupWindow.setFocusable(true);
        hospitalPopupWindow.setOutsideTouchable(true);
        hospitalPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        hospitalPopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        hospitalPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        hospitalConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean bChanged = false;

                int nCurItem = hospitalWheelView.getCurrentItem();

                if (hospitalList != null && hospitalList.size() > 0) {
                    if (nCurItem >= 0 && nCurItem < hospitalList.size()) {
                        KeyValueBean tempHospital = hospitalList.get(nCurItem);
                        if (!tempHospital.equals(curHospital)) {
                            bChanged = true;
                            curHospital = tempHospital;
                        }
                    }
                }

                // A new hospital clears only the department list, selection and text, then fetches
                // departments for that hospital.
                if (bChanged) {
                    departmentList = null;
                    curDepartment = null;

                    mHospitalView.setText(curHospital.getItemValue());

                    mDepartmentView.setText("");

                    getDepartments();
                }

                hospitalPopupWindow.dismiss();
            }
        });
    }

    /**
     * Built and reused the same way as the other pickers, with the adapter over departmentList set
     * on every show.
     */
    private void showDepartmentWindow(View parent) {
        if (departmentPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pickerView = layoutInflater.inflate(R.layout.view_wheel_layout, null);

            departmentWheelView = (WheelView) pickerView.findViewById(R.id.wheel_content_view);
            departmentConfrimBtn = (Button) pickerView.findViewById(R.id.wheel_confrim_btn);
            TextView titleView = (TextView) pickerView.findViewById(R.id.wheel_title_view);

            titleView.setText("科室");

            departmentWheelView.setVisibleItems(5);
            departmentWheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            departmentWheelView.setWheelForeground(R.drawable.wheel_val_holo);
            departmentWheelView.setShadowColor(0xEFE9E9E9, 0xCFE9E9E9,  0x3FE9E9E9);

            departmentPopupWindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        departmentWheelView.setViewAdapter(new WheelAdapter(this, departmentList));

        departmentPopupWindow.setFocusable(true);
        departmentPopupWindow.setOutsideTouchable(true);
        departmentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        departmentPopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        departmentPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        departmentConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean bChanged = false;

                int nCurItem = departmentWheelView.getCurrentItem();

                if (departmentList != null && departmentList.size() > 0) {
                    if (nCurItem >= 0 && nCurItem < departmentList.size()) {
                        KeyValueBean tempDepartment = departmentList.get(nCurItem);
                        if (!tempDepartment.equals(curDepartment)) {
                            bChanged = true;
                            curDepartment = tempDepartment;
                        }
                    }
                }

                // Department is a leaf level: a change only updates its text and triggers no
                // further fetch.
                if (bChanged) {
                    mDepartmentView.setText(curDepartment.getItemValue());
                }

                departmentPopupWindow.dismiss();
            }
        });
    }

    /**
     * Built and reused the same way as the other pickers; grade sits outside the place chain, so
     * nothing else is cleared when it changes.
     */
    private void showGradeWindow(View parent) {
        if (gradePopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pickerView = layoutInflater.inflate(R.layout.view_wheel_layout, null);

            gradeWheelView = (WheelView) pickerView.findViewById(R.id.wheel_content_view);
            gradeConfrimBtn = (Button) pickerView.findViewById(R.id.wheel_confrim_btn);
            TextView titleView = (TextView) pickerView.findViewById(R.id.wheel_title_view);

            titleView.setText("职务");

            gradeWheelView.setVisibleItems(5);
            gradeWheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            gradeWheelView.setWheelForeground(R.drawable.wheel_val_holo);
            gradeWheelView.setShadowColor(0xEFE9E9E9, 0xCFE9E9E9,  0x3FE9E9E9);

            gradePopupWindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        gradeWheelView.setViewAdapter(new WheelAdapter(this, gradeList));

        gradePopupWindow.setFocusable(true);
        gradePopupWindow.setOutsideTouchable(true);
        gradePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        gradePopupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);

        gradePopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        gradeConfrimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean bChanged = false;

                int nCurItem = gradeWheelView.getCurrentItem();

                if (gradeList != null && gradeList.size() > 0) {
                    if (nCurItem >= 0 && nCurItem < gradeList.size()) {
                        KeyValueBean tempgrade = gradeList.get(nCurItem);
                        if (!tempgrade.equals(curGrade)) {
                            bChanged = true;
                            curGrade = tempgrade;
                        }
                    }
                }

                // A grade change only updates its text; no other selection depends on it.
                if (bChanged) {
                    mGradeView.setText(curGrade.getItemValue());
                }

                gradePopupWindow.dismiss();
            }
        });
    }


    /**
     * 滚轮选择器的数据适配器
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {

        /**
         * The list passed in at construction; a null list is allowed and reports zero items.
         */
        private List<KeyValueBean> keyValueList;

        /**
         * 构造函数
         *
         * @param context
         * @param keyValueList
         */
        public WheelAdapter(Context context,
                            List<KeyValueBean> keyValueList) {
            // Each row inflates item_key_value_content, and the item's value text is placed into
            // its item_value view.
            super(context, R.layout.item_key_value_content, 0);
            setItemTextResource(R.id.item_value);

            this.keyValueList = keyValueList;
        }

        /**
         * Delegates unchanged to the base class, which fills the row with getItemText.
         */
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // A null list counts as empty, so a wheel built before any data loads shows no rows
            // instead of failing.
            return keyValueList != null ? keyValueList.size() : 0;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index is expected to be below getItemsCount; only the value is shown, while the
            // key stays in the bean for the requests.
            return keyValueList.get(index).getItemValue();
        }
    }

    /**
     * Offers the camera or the gallery for the slot already stored in curPhoto; both start an
     * activity for a result with the request codes that onActivityResult dispatches on.
     */
    private void showSheetDialog() {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // 存储卡可用
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    // The camera option needs external storage mounted because its
                                    // output goes to a new row in the external MediaStore images
                                    // table; otherwise a toast is shown and nothing is launched.
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    ContentValues values = new ContentValues();

                                    // Inserting an empty ContentValues creates the output URI
                                    // ahead of time; it is kept in tempPhotoUri because the camera
                                    // result may not carry it back.
                                    tempPhotoUri = getContentResolver()
                                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    values);

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            tempPhotoUri);
                                    startActivityForResult(
                                            intent,
                                            6);
                                } else {
                                    Toast.makeText(AuthenticationActivity.this, "sdcard无效或没有插入!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // ACTION_PICK on the external images table; the chosen image's URI
                                // comes back in the result data under request code 5.
                                Intent intent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                /* 取得相片后返回本画面 */
                                startActivityForResult(intent,
                                        5);
                            }
                        }).show();
    }
}
