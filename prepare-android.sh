#!/usr/bin/env bash
# Run by Maven before compiling: fetches the androidx libraries (pinned, as their POMs don't resolve
# in Maven; .jar marks jars, the rest are AARs), unpacks their classes into target/classes, packages
# all resources into target/app.apk and compiles the libraries' R classes.
set -euo pipefail
out=target/aar
rm -rf $out target/r target/services
mkdir -p $out target/r target/services
while read -r group version artifacts; do
  for a in $artifacts; do
    type=aar
    [[ $a == *.jar ]] && type=jar a=${a%.jar}
    deps+="<dependency><groupId>$group</groupId><artifactId>$a</artifactId><version>$version</version><type>$type</type>
<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
done <<'EOF'
androidx.activity 1.13.0 activity activity-compose
androidx.core 1.18.0 core core-ktx
androidx.core 1.0.0 core-viewtree
androidx.arch.core 2.2.0 core-runtime core-common.jar
androidx.customview 1.0.0 customview-poolingcontainer
androidx.emoji2 1.4.0 emoji2
androidx.tracing 1.2.0 tracing
androidx.lifecycle 2.9.4 lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-viewmodel-android lifecycle-viewmodel-savedstate-android lifecycle-common-jvm.jar
androidx.savedstate 1.3.2 savedstate-android savedstate-compose-android
androidx.navigationevent 1.0.0 navigationevent-android
androidx.compose.runtime 1.11.4 runtime-android runtime-saveable-android runtime-retain-android
androidx.compose.ui 1.11.4 ui-android ui-text-android ui-graphics-android ui-unit-android ui-geometry-android ui-tooling-preview-android ui-test-android ui-test-junit4-android
androidx.compose.foundation 1.11.4 foundation-android foundation-layout-android
androidx.compose.animation 1.11.4 animation-core-android
androidx.compose.material 1.11.4 material-ripple-android
androidx.compose.material3 1.4.0 material3-android
androidx.collection 1.5.0 collection-jvm.jar
org.jetbrains.kotlinx 1.9.0 kotlinx-coroutines-core-jvm.jar kotlinx-coroutines-android.jar kotlinx-coroutines-test-jvm.jar
androidx.test.espresso 3.7.0 espresso-core espresso-idling-resource
androidx.test 1.8.0 monitor
androidx.test 1.7.0 core
androidx.test.ext 1.3.0 junit
org.hamcrest 1.3 hamcrest-library.jar
EOF
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>
<dependencies>$deps</dependencies></project>" >$out/pom.xml
mvn -q -f $out/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=.

# Several jars hold the same service files: they are joined.
unpack() {
  unzip -qo "$1" -d target/classes
  for s in $(unzip -Z1 "$1" 'META-INF/services/?*' 2>/dev/null); do unzip -p "$1" "$s" >>target/services/${s##*/}; done
}
for f in $out/*.jar; do unpack "$f"; done
res=() packages=()
for f in $out/*.aar; do
  d=${f%.aar}
  unzip -qo "$f" -d "$d"
  unpack "$d/classes.jar"
  [ -d "$d/res" ] || continue
  # aapt 1 reads no <id> tag, and Debian's framework-res lacks android:lStar.
  find "$d/res" -path '*/values*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id /<item type="id" /' {} +
  res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
cp -r target/services target/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/r -F target/app.apk
javac -d target/classes $(find target/r -name R.java ! -path '*/gg/lanbevia/*')
