/*
 * Sets a CreateChooserDialog's presenter field by direct assignment, replacing any earlier value.
 */
package com.obnenor.unicorn.create_chooser;

public final class CreateChooserDialogMembersInjector {
  public static void setPresenter(CreateChooserDialog instance, CreateChooserPresenter presenter) {
    instance.presenter = presenter;
  }
}
