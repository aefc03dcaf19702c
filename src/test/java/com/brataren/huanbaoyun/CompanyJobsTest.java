/*
 * Follows a company's verification states as MainActivity shows them, against the test server. It
 * covers a new user's submission through ProvisioningActivity and then states set directly on the
 * server through api/admin/verify with AccountJobsTest.post. Each state is read back by starting a
 * fresh MainActivity and waiting for its home login label; the label's dialog button then leads to
 * provisioning or to a dial intent.
 */
package com.brataren.huanbaoyun;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.ui.activity.ProvisioningActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class CompanyJobsTest extends JobTestBase {

    @Test
    public void companyDataIsCheckedSubmittedAndOnceVerifiedWelcomed() {
        String phone = AccountJobsTest.newUser();
        MainActivity main = start(MainActivity.class);
        TextView login = main.findViewById(R.id.tv_login);
        assertEquals("立即登录", login.getText().toString());
        login.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("完善企业资料", ((TextView) hint.findViewById(R.id.tv_but)).getText().toString());
        hint.findViewById(R.id.tv_but).performClick();
        ProvisioningActivity screen = follow(ProvisioningActivity.class);
        int[] fields = {R.id.et_requestName, R.id.et_requestType, R.id.et_requestOld, R.id.et_requestDuty,
                R.id.et_requestNumber, R.id.et_area};
        String[] names = {"单位名称", "所属行业", "机构代码", "法人代表", "联系方式", "所属区域"};
        String[] values = {"宁波蓝海化工有限公司", "化工", "91330201MA2B00001X", "赵刚", "0574-88001122", "宁波市北仑区"};
        for (int i = 0; i < fields.length; i++) {
            click(screen, R.id.rl_submit);
            assertEquals("请输入" + names[i], ShadowToast.getTextOfLatestToast());
            type(screen, fields[i], values[i]);
        }
        click(screen, R.id.rl_submit);
        // the success dialog, and MainActivity asks companyVerify again on the broadcast
        waitUntil(() -> "认证中".equals(login.getText().toString()));
        assertEquals(View.VISIBLE, dialogWith(R.id.img).findViewById(R.id.img).getVisibility());
        // While verification is pending, the label answers with a toast instead of a dialog.
        login.performClick();
        assertEquals("请等待认证通过", ShadowToast.getTextOfLatestToast());

        // Type 2 makes the company verified; a fresh MainActivity then shows the welcome line,
        // hides the login label and stores the submitted company name.
        AccountJobsTest.post("api/admin/verify", "phone", phone, "type", "2");
        main = start(MainActivity.class);
        TextView welcome = main.findViewById(R.id.tv_vType);
        waitUntil(() -> "欢迎加入环保云管家".equals(welcome.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(values[0], AppApplication.getUserEntity().getCompany_name());
    }

    @Test
    public void failedAndExpiredCompaniesAreOfferedProvisioningOrCustomerService() {
        String phone = AccountJobsTest.newUser();
        // Each row holds the admin type, the label MainActivity shows for it and the dialog's
        // button text. Type 3 reopens provisioning; type 4 leads to a dial intent for customer
        // service.
        String[][] cases = {{"3", "认证失败", "完善企业资料"}, {"4", "认证过期", "联系客服"}};
        for (String[] c : cases) {
            AccountJobsTest.post("api/admin/verify", "phone", phone, "type", c[0]);
            MainActivity main = start(MainActivity.class);
            TextView login = main.findViewById(R.id.tv_login);
            waitUntil(() -> c[1].equals(login.getText().toString()));
            login.performClick();
            View button = ShadowDialog.getLatestDialog().findViewById(R.id.tv_but);
            assertEquals(c[2], ((TextView) button).getText().toString());
            button.performClick();
            if (c[0].equals("3")) {
                nextStarted(ProvisioningActivity.class);
            } else {
                assertEquals("tel:4008001234", nextImplicit(Intent.ACTION_DIAL).getDataString());
            }
        }
    }
}
