#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aar/{main,test}. It puts their classes on the class paths, compiles all resources with
# aapt 1 into R classes and a resource apk, and writes the test_config.properties through which
# Robolectric finds the manifest and the apk.
set -euo pipefail
T=target; R=$T/generated-sources/r; M=src/main/AndroidManifest.xml
rm -rf $R && mkdir -p $R $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aar/main/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  if [ -d $d/res ]; then  # aapt2 accepts these, aapt 1 not: <id name=x/>, a format on android: attrs, forward @id/x
    find $d/res -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"/<item type="id" name="\1"/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
    res+=(-S $d/res)
  fi
  [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
for a in $T/aar/test/*.aar; do unzip -qo $a classes.jar -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d $T/test-classes; done
aapt package -f -m --auto-add-overlay -M $M -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $R -F $T/resources.ap_ --extra-packages $(IFS=:; echo "${pkgs[*]}")
javac -nowarn -encoding UTF-8 -d $T/classes $(find $R -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' $PWD/$M $PWD/$T/resources.ap_ \
  $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $M) > $T/test-classes/com/android/tools/test_config.properties
