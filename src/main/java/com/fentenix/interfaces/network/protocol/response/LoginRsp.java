/*
 * Decodes the body of a login reply. bodyReadFrom takes the JSON object under "Body" and uses
 * ABSIO to turn each optional section into its schema object: user, account, order, pay type list
 * and view. The results are kept in fields that callers read through the getters or the public
 * fields. A section missing from the reply leaves its field as it was, and the setters let callers
 * replace any decoded value.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRsp extends Response
{
  /**
   * Public, non-final key names shared by every instance; reassigning one changes which key all
   * later decodes read.
   */
  public static String Account_Info = "AccountInfo";
  public static String User_ = "User";
  public Paytype_Schema[] RechrTypeList;
  private Account_Schema accountSchema;
  private final String logTag = LoginRsp.class.getSimpleName();
  public Order_Schema order_Schema;
  private User_Schema userSchema;
  public View_Schema view_Schema;

  @Override
  public void bodyReadFrom(JSONObject jBody)
  {
    if (jBody != null)
      Logger.log(new StringBuilder("json :").append(jBody.toString()).toString());
    try
    {
      if (jBody.has("Body"))
      {
        JSONObject jBody2 = jBody.getJSONObject("Body");
        Logger.log(new StringBuilder("body :").append(jBody2.toString()).toString());
        if (jBody2.has(User_))
          this.userSchema = ((User_Schema)ABSIO.decodeSchema(User_Schema.class, jBody2.getJSONObject(User_)));
        if (jBody2.has(Account_Info))
          this.accountSchema = ((Account_Schema)ABSIO.decodeSchema(Account_Schema.class, jBody2.getJSONObject(Account_Info)));
        if (jBody2.has("OrderInfo"))
          this.order_Schema = ((Order_Schema)ABSIO.decodeSchema(Order_Schema.class, jBody2.getJSONObject("OrderInfo")));
        // Unlike the single objects, the array decoder is given the key and the parent object and
        // finds the list itself.
        if (jBody2.has("RechrTypeList"))
          this.RechrTypeList = ((Paytype_Schema[])ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", jBody2));
        if (jBody2.has("View"))
          this.view_Schema = ((View_Schema)ABSIO.decodeSchema(View_Schema.class, jBody2.getJSONObject("View")));
      }
      return;
    }
    catch (JSONException e)
    {
      // A JSONException stops decoding midway. Sections read before the failing one stay set,
      // later ones keep their earlier values, and the caller sees no error.
      e.printStackTrace();
    }
  }

  public Account_Schema getAccount_Schema()
  {
    return this.accountSchema;
  }

  public Order_Schema getOrder_Schema()
  {
    return this.order_Schema;
  }

  public User_Schema getUser_Schema()
  {
    return this.userSchema;
  }

  public View_Schema getView_Schema()
  {
    return this.view_Schema;
  }

  public void setAccount_Schema(Account_Schema accountSchema)
  {
    this.accountSchema = accountSchema;
  }

  public void setOrder_Schema(Order_Schema orderSchema)
  {
    this.order_Schema = orderSchema;
  }

  public void setUser_Schema(User_Schema userSchema)
  {
    this.userSchema = userSchema;
  }

  public void setView_Schema(View_Schema viewSchema)
  {
    this.view_Schema = viewSchema;
  }
}
