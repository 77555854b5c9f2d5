#!/bin/bash
# Unpacks the AARs, puts their classes in target/classes, then links src/main/res and the AARs' res/ with Debian's aapt:
# writes R for the app, for every library and for each package whose R the code uses into target/src, and the
# resource package that Robolectric loads (target/resources.ap_).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res && mkdir -p $T/aar-res $T/src $T/classes
res=() packages=com.quadetec.sticker.commonui:com.quadetec.sticker.commonui.view:com.quadetec.sticker.business.sticker.ui.activity:unnamed
for aar in $T/aars/*.aar; do
  dir=${aar%.aar}
  [ -d $dir ] || unzip -qo $aar -d $dir -x 'jni/*'
  manifest=$dir/AndroidManifest.xml
  [ -f $dir/classes.jar ] && [ $dir/classes.jar -nt $T/classes/.aars ] && unzip -qo $dir/classes.jar -d $T/classes -x 'META-INF/*'
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $manifest | head -1)
  [ -d $dir/res ] || continue
  copy=$T/aar-res/$(basename $dir)
  cp -r $dir/res $copy
  # Three forms that aapt 1 can't read, changed in the copies only.
  find $copy -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
  find $copy -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S $copy)
done
touch $T/classes/.aars
aapt package -f -m -J $T/src -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -F $T/resources.ap_
