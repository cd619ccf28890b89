#!/usr/bin/env bash
# Maven's compile step for the Android parts (see pom.xml): unpacks the AARs (their classes into target/classes),
# makes R with aapt, compiles R and the Kotlin sources into target/classes, and points Robolectric
# at the resources. Arguments: the compile class path, the AARs, the Kotlin compiler's class path.
set -euo pipefail
out=target/classes
rm -rf target/aar && mkdir -p target/aar target/gen $out target/test-classes/com/android/tools
res=() packages=() n=0
for aar in ${2//:/ }; do
  dir=target/aar/$((n++))
  unzip -qo "$aar" -d $dir
  [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d $out
  [ ! -d $dir/res ] || res+=(-S $dir/res)
  [ ! -f $dir/R.txt ] || packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.apk
javac -nowarn -source 8 -target 8 -d $out $(find target/gen -name R.java)
extensions=$(tr : '\n' <<<"$3" | grep '/kotlin-android-extensions-[0-9]')
java -cp "$3" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -jvm-target 1.8 \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore \
  -Xplugin="$extensions" -P "plugin:org.jetbrains.kotlin.android:package=com.selnomex.about,plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
  -cp "$(tr : '\n' <<<"$1" | grep -v '\.aar$' | tr '\n' :)$out" -d $out src/main/java
echo "android_resource_apk=$PWD/target/resources.apk" >target/test-classes/com/android/tools/test_config.properties
