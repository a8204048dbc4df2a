/*
 * Turns a status-wrapped JSON response into ModelJSON items, reading "name", "url", "comment" and
 * "cent" from each "data" entry. A status other than "true" yields an empty list. A missing key or
 * malformed JSON stops the loop, and the items parsed before it are returned.
 */
package com.obrodor.webmark.data;

import com.obrodor.webmark.model.ModelJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSponsor {

	public static ArrayList<ModelJSON> getInfo(String result) {

		ArrayList<ModelJSON> item = new ArrayList<ModelJSON>();
		try {
			final JSONObject jsonObj = new JSONObject(result);

			if(jsonObj.getString("status").equals("true")){

				JSONArray array = jsonObj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					ModelJSON items = new ModelJSON();

					JSONObject c = array.getJSONObject(i);



					// All four keys are required. The first missing one drops this entry and all
					// the remaining ones.
					items.setName(c.getString("name"));
					items.setURL(c.getString("url"));
					items.setComment(c.getString("comment"));
					items.setCent(c.getString("cent"));

					item.add(items);
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}
}
