/*
 * Lets an activity supply the adapter for a list of home screen modules. The parameters match
 * ModularHomescreenAdapter's constructor, so an implementation can pass them straight through.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens;

import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout.HomescreenModule;

import java.util.List;

public interface HomescreenActivityInterface {

    ModularHomescreenAdapter getHomescreenAdapter(List<HomescreenModule> moduleList, ProcessActionInterface processActionInterface,
                                                  String dataBaseUrl, int spinnerLayout, int loaderAnimation);
}
