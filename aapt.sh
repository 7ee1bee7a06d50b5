#!/bin/sh
# Run by Maven in generate-sources: puts the classes of each AAR in target/aar on the class path
# and makes R and the resource APK with Debian's aapt, then tells Robolectric where they are.
set -e
t=target
res=
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar)
  rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] && unzip -qo $j -d $t/classes
  done
  [ -d $d/res ] && res="$res -S $d/res"
done
mkdir -p $t/r $t/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -J $t/r -F $t/res.apk \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.recyclerview:androidx.coordinatorlayout:androidx.cardview:androidx.transition:androidx.viewpager2:com.google.android.material:com.google.android.gms.common:com.google.android.gms.ads:com.google.android.gms.ads.impl
cat > $t/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/res.apk
android_custom_package=com.rentelio.scooel.contextionary
P
