/*
 * Hosts a single fragment chosen by class name: startAction puts the fragment's canonical name and
 * an optional argument Bundle into the Intent, and onCreate reads them back to instantiate the
 * fragment and add it under the content view. When the activity is recreated, the fragment manager
 * already holds the restored fragment at android.R.id.content, so onCreate skips creation and the
 * fragment is not added twice. Arguments reach the fragment only through Fragment.instantiate, so
 * the fragment class needs a no-argument constructor.
 */
package com.baidu.vip.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Fragment的容器基础类
 * 在需要传入参数的情况下，需利用calss对象的newInstance(String url)等方法实例化对象
 * 在默认构造方法中添加参数的方式，无法传入实际参数，因为系统中所有fragment在OOM回复后使用的
 * 都系统默认方法实例化的。
 */
public class VipBaseFragmentActivity extends BDVipBaseActivity {
    /**
     * Class name after the last dot, used as the tag prefix; it stays null when onCreate reuses a
     * restored fragment.
     */
    private String mSimpleFragmentName = null;

    /**
     * 启动一个activity所需写入的代码示例
     * @param context 当前的context环境
     * @param fragmentClass 类必须继承BDVipBaseFragment
     */
    public static<T extends BDVipBaseFragment> void startAction(Context context,Class<T> fragmentClass) {
        // The only entry callers outside can use; it always passes no extra data, so the fragment
        // is created with a null arguments Bundle.
        startAction(context,fragmentClass.getCanonicalName(),null);
    }

    /**
     * 启动的进口方法，使用了private，防止外界随意启动
     * @param context 当前的context环境
     * @param fragmentName framgent的名字前缀，使用Class的getCanonicalName()得到
     * @param extraData 传给fragment的参数，可为null
     */
    private static void startAction(Context context, String fragmentName, Bundle extraData) {

        //先把信息写入intent
        Intent intent = new Intent(context, VipBaseFragmentActivity.class);
        intent.putExtra("tag_fragment_name",fragmentName);
        if(extraData != null){
            intent.putExtra("tag_extra_data",extraData);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            throw new RuntimeException("  please set a intent that have the fragment name ");
        }

        //获取到必要信息
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);

        if (fragment == null) {
            String mFragmentName = getIntent().getStringExtra("tag_fragment_name");
            // For example "com.a.HomeFragment" gives "HomeFragment"; a name with no dot has
            // lastIndexOf -1, so the whole name is kept.
            mSimpleFragmentName = new String(mFragmentName.substring(mFragmentName.lastIndexOf(".") + 1));
            Bundle mExtraData = null;

            if (getIntent() != null) {
                Bundle sourceExtraData = getIntent().getBundleExtra("tag_extra_data");
                if (sourceExtraData != null) {
                    // Copies the Bundle so the fragment's arguments are separate from the Intent's
                    // extras.
                    mExtraData = new Bundle(sourceExtraData);
                }

            }

            //获取到空的fragment，重要！此时fragment还没有成员变量
            fragment = Fragment.instantiate(this, mFragmentName, mExtraData);

            // Appending the hash code gives a different tag to each fragment instance of the same
            // class.
            String tag = mSimpleFragmentName + fragment.hashCode();
            fm.beginTransaction()
                    .add(android.R.id.content, fragment, tag)
                    .commit();

        }
    }
}
