/*
 * Test screen that reads five text fields, puts them into a JSON object as strings and opens the
 * single chat activity. That JSON is passed as the "Uri" extra, along with a fixed "robot" extra.
 */
package ctrip.android.tour.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class TestRobotActivity extends Activity {
    private EditText imCodeEdit;
    private EditText productIdEdit;
    private EditText orderIdEdit;
    private EditText saleCityIdEdit;
    private EditText departureCityIdEdit;
    private Button testButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_robot_activity);

        imCodeEdit = (EditText) findViewById(R.id.et_IMCode);
        productIdEdit = (EditText) findViewById(R.id.et_productId);
        orderIdEdit = (EditText) findViewById(R.id.et_orderId);
        saleCityIdEdit = (EditText) findViewById(R.id.et_saleCityId);
        departureCityIdEdit =(EditText) findViewById(R.id.et_departureCityId);

        testButton = (Button) findViewById(R.id.btn_testRobot);

        // Nothing is validated, so empty fields are sent as empty strings.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imCode = imCodeEdit.getText().toString();
                String productId = productIdEdit.getText().toString();
                String orderId = orderIdEdit.getText().toString();
                String saleCityId = saleCityIdEdit.getText().toString();
                String departureCityId = departureCityIdEdit.getText().toString();

                // JSONObject.put declares a checked JSONException, so building the JSON and
                // launching share one try; on any failure the error is only printed and no screen
                // opens.
                try {
                    JSONObject j = new JSONObject();
                    j.put("IMCode",imCode);
                    j.put("productId",productId);
                    j.put("orderId",orderId);
                    j.put("saleCityId",saleCityId);
                    j.put("departureCityId",departureCityId);

                    Intent i = new Intent(TestRobotActivity.this, CTSingleChatActivity.class);
                    i.putExtra("robot","robot2");
                    i.putExtra("Uri",j.toString());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
