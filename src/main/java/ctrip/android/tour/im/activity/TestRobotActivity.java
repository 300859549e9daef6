/*
 * Builds a robot chat request from five text fields and opens the single chat screen with it. When
 * submit is tapped, each field is read as raw text and put into a JSON object, which is passed as
 * a string extra alongside a fixed robot marker.
 */
package ctrip.android.tour.im.activity;

import ctrip.android.tour.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class TestRobotActivity extends Activity {
    private EditText imCodeInput;
    private EditText productIdInput;
    private EditText orderIdInput;
    private EditText saleCityIdInput;
    private EditText departureCityIdInput;
    private Button submitButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity_test_robot);
        imCodeInput = (EditText) findViewById(R.id.imCode);
        productIdInput = (EditText) findViewById(R.id.productId);
        orderIdInput = (EditText) findViewById(R.id.orderId);
        saleCityIdInput = (EditText) findViewById(R.id.saleCityId);
        departureCityIdInput = (EditText) findViewById(R.id.departureCityId);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imCode = imCodeInput.getText().toString();
                String productId = productIdInput.getText().toString();
                String orderId = orderIdInput.getText().toString();
                String saleCityId = saleCityIdInput.getText().toString();
                String departureCityId = departureCityIdInput.getText().toString();
                try{
                    JSONObject jsonObject = new JSONObject();
                    // Every value is stored as a string, so typing 123 in the product field gives
                    // "productId":"123", not a number.
                    jsonObject.put("IMCode",imCode);
                    jsonObject.put("productId",productId);
                    jsonObject.put("orderId",orderId);
                    jsonObject.put("saleCityId",saleCityId);
                    jsonObject.put("departureCityId",departureCityId);
                    Intent mIntent = new Intent(TestRobotActivity.this, CTSingleChatActivity.class);
                    // CTSingleChatActivity gets the marker "robot2" under "robot" and the JSON
                    // text under "Uri".
                    mIntent.putExtra("robot","robot2");
                    mIntent.putExtra("Uri",jsonObject.toString());
                    startActivity(mIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
